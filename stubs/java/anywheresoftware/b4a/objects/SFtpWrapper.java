// Stand-in for the B4A SFTP library (anywheresoftware.b4a.objects.SFtpWrapper): only constructed by the app.
package anywheresoftware.b4a.objects;

public class SFtpWrapper {
}

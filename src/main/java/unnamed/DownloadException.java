/*
 * Checked exception that carries an integer error code: the no-argument form uses code 2.
 * getMessage adds a fixed text only for codes -1, 2 and 3, and leaves the bare prefix for any
 * other code.
 */
package unnamed;

public final class DownloadException extends Exception {
   private int errorCode = -1;

   public DownloadException() {
      super("DownloadException");
      this.errorCode = 2;
   }

   public DownloadException(int errorCode, Throwable cause) {
      super("DownloadException", cause);
      this.errorCode = errorCode;
   }

   public final int getErrorCode() {
      return this.errorCode;
   }

   public final String getMessage() {
      String message = "DownloadException : ";
      if(this.errorCode == -1) {
         message = message + "Unknown";
      } else if(this.errorCode == 2) {
         message = message + "Create Connection Failed";
      } else if(this.errorCode == 3) {
         message = message + "sync Cookies Failed";
      }

      return message;
   }
}

// Stand-in for the host platform's MessageBoxResult: the button a user pressed on a confirmation.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}

// Stand-in for the host platform's MulBasedataEdit: a multi base-data field's edit.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}

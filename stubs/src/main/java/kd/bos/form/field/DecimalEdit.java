// Stand-in for the host platform's DecimalEdit: the edit control of a field.
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
}

package unnamed;

/**
 * One remembered form field: its name and value.
 */
public final class FormField {
    public String name;
    public String value;

    public FormField(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

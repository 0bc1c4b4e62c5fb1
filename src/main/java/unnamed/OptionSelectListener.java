package unnamed;

/**
 * Told which option of a choice the user took.
 */
public interface OptionSelectListener {
    void onOptionSelected(int option);
}

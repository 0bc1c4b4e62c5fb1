package unnamed;

/**
 * Menu tables by their users' names. The file manager's context menu is the KeyMappings table
 * whose codes are the FileManagerLayout menu ids (paste, then group 0x71000: cut, copy, rename,
 * delete, rename, delete, attributes).
 */
public final class MenuDefinitions {
    public static final KeyEntry[] FILE_MANAGER = KeyMappings.navKeys;

    private MenuDefinitions() {
    }
}

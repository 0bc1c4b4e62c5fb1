package unnamed;

/** The "sl_start_search2" bean: the search engines the server offers (name, url). */
public class StartSearchParams extends DataBean {
    public StartSearchParams() {
        super(0, "StartSearchParams", 1);
    }

    @Override
    public void defineFields() {
        addField(1, "name", 1, 12);
        addField(2, "url", 1, 12);
    }
}

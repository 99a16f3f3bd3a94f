package pageactions;

/** One page manipulation step from JS: its type (ROTATE_PAGE, REMOVE_PAGE, MOVE_PAGE, INSERT_BLANK_PAGE) and data. */
public class PageAction {
    private String type;
    private PageActionItem data;

    public String getType() {
        return type;
    }

    public PageActionItem getData() {
        return data;
    }
}

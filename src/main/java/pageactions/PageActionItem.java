package pageactions;

/**
 * A page step's data as Gson reads it: pages and pagesToRotate are a number (Double) or a list of
 * numbers (ArrayList of Double); a move goes from fromPage to toPage; direction 1 is clockwise.
 */
public class PageActionItem {
    private Object pages;
    private Object pagesToRotate;
    private Double fromPage;
    private Double toPage;
    private Integer direction;

    public Object getPages() {
        return pages;
    }

    public Object getPagesToRotate() {
        return pagesToRotate;
    }

    public Double getFromPage() {
        return fromPage;
    }

    public Double getToPage() {
        return toPage;
    }

    public Integer getDirection() {
        return direction;
    }
}

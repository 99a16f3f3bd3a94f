package pageactions;

import java.util.List;

/** The manipulation steps JS sends, read from {"manipulationSteps": [...]}. */
public class PageActionList {
    private List<PageAction> manipulationSteps;

    public List<PageAction> getManipulationSteps() {
        return manipulationSteps;
    }
}

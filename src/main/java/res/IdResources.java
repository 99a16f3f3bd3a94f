/*
 * Maps the names that callers use to generated R.id values, so each view id is reached through one
 * field. The upper block names differ in case from their ids; the page manager block reuses the id
 * names.
 */
package res;

import app.R;

/** The view ids that the code looks up, under the names that it uses. */
public final class IdResources {
    /**
     * Each field only copies an R.id value, so a view id renamed in a layout must be renamed here
     * as well, or the build fails at this line.
     */
    public static final int confirmButton = R.id.confirm_button;
    public static final int cancelButton = R.id.cancel_button;
    public static final int titleText = R.id.title_text;
    public static final int messageText = R.id.message_text;
    /**
     * These two keep upper-case names, unlike their neighbours; callers refer to them as written.
     */
    public static final int AUTHOR_NAME = R.id.author_name;
    public static final int AUTHOR_ICON = R.id.author_icon;

    // ---- the page manager ----
    public static final int cancel_button = R.id.cancel_button;
    /**
     * From here on each field has the same name as its id, so a search for either name finds the
     * layout and its users together.
     */
    public static final int copies_text = R.id.copies_text;
    public static final int decrease_button = R.id.decrease_button;
    public static final int increase_button = R.id.increase_button;
    public static final int landscape_checkbox = R.id.landscape_checkbox;
    public static final int ok_button = R.id.ok_button;
    public static final int option_icon = R.id.option_icon;
    public static final int option_label = R.id.option_label;
    public static final int page_size_list = R.id.page_size_list;
    public static final int page_size_text = R.id.page_size_text;
    public static final int page_style_pager = R.id.page_style_pager;
    public static final int page_total_text = R.id.page_total_text;
    public static final int portrait_checkbox = R.id.portrait_checkbox;
    public static final int start_page_input = R.id.start_page_input;
    /**
     * The camel-case ids keep the exact case of the layout ids, since R field names copy the id
     * names character for character.
     */
    public static final int noSizeLayout = R.id.noSizeLayout;
    public static final int optionFiveIcon = R.id.optionFiveIcon;
    public static final int optionFiveLayout = R.id.optionFiveLayout;
    public static final int optionFiveText = R.id.optionFiveText;
    public static final int optionFourLayout = R.id.optionFourLayout;
    /**
     * Option ids come in sets of an icon, a layout and a text view, named by the option's ordinal
     * word.
     */
    public static final int optionOneIcon = R.id.optionOneIcon;
    public static final int optionOneLayout = R.id.optionOneLayout;
    public static final int optionOneText = R.id.optionOneText;
    public static final int optionThreeIcon = R.id.optionThreeIcon;
    public static final int optionThreeLayout = R.id.optionThreeLayout;
    public static final int optionThreeText = R.id.optionThreeText;
    public static final int optionTwoIcon = R.id.optionTwoIcon;
    public static final int optionTwoLayout = R.id.optionTwoLayout;
    public static final int optionTwoText = R.id.optionTwoText;
    public static final int remainingSizeText = R.id.remainingSizeText;
    public static final int sizeInfoLayout = R.id.sizeInfoLayout;
}

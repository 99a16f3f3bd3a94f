package items;

/**
 * An annotation as a row of the collaboration annotation list; the item that an
 * AnnotationItemComponent event carries.
 */
public class AnnotationItem {
}

/*
 * Event that pairs an event type, whose only constant marks a tap on an annotation row, with the
 * tapped AnnotationItem, for the annotation list to send.
 */
package annotation.list;

import com.soldebex.collab.ui.base.component.ComponentPair;

import items.AnnotationItem;

public class AnnotationItemComponent extends ComponentPair<AnnotationItemComponent.EventType, AnnotationItem> {

    public enum EventType {
        ANNOTATION_ITEM_CLICKED
    }

    AnnotationItemComponent(EventType type, AnnotationItem annotationItem) {
        super(type, annotationItem);
    }

}

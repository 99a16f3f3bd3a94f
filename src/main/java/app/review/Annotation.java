/*
 * Carries one document annotation as a mutable bean with no behaviour beyond storage: its identity
 * and owning document, its author, threading links (parent, reply target, sort order), three
 * separate dates, several text fields, and its position and look on the page. The no-argument
 * constructor leaves everything at Java defaults, so callers fill the object through setters in
 * any order. Only setText alters its input before storing it, and toString prints a fixed subset
 * of the fields as labelled lines.
 */
package app.review;

import java.util.Date;
import app.collab.sync.CollabSyncManager;

/**
 * Annotation domain object.
 *
 * <p>Represents a single annotation on a document, including its appearance (color, opacity, type),
 * location (page, y-position), authorship, parent and in-reply-to references.</p>
 */
public class Annotation {
    private String id;
    private String documentId;
    private String authorId;
    private String authorName;

    /**
     * Thread links are held as plain string ids; nothing in this class checks that they name an
     * existing annotation or that parent and inReplyTo agree.
     */
    private String parent;
    private String inReplyTo;
    private int sortOrder;

    /**
     * The three dates are independent: no setter updates another, so for example setModifiedDate
     * leaves date untouched. Each setter keeps the caller's Date object itself, so later changes
     * to that object show through the getter.
     */
    private Date creationDate;
    private Date date;
    private Date modifiedDate;

    private String note;
    private String name;
    private String reference;
    private String subject;
    private String markup;
    private String title;
    private String text;

    /**
     * Numeric fields have no range checks, so setOpacity(1.5f) or setPage(-1) is stored as given.
     * Until they are set, they read as 0, or as 0.0 for yPos and opacity.
     */
    private double yPos;
    private int page;
    private int type;
    private int color;
    private float opacity;
    private int rotation;

    public Annotation() {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * This sets only date. creationDate stays unchanged.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInReplyTo(String inReplyTo) {
        this.inReplyTo = inReplyTo;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores whatever CollabSyncManager.resolveFile returns for the argument rather than the
     * argument itself, so getText may not return the exact string passed here; every other setter
     * stores its value unchanged.
     */
    public void setText(String text) {
        this.text = CollabSyncManager.resolveFile(text);
    }

    public void setYPos(double yPos) {
        this.yPos = yPos;
    }

    public String getName() {
        return name;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getColor() {
        return color;
    }

    public String getNote() {
        return note;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Get the document id.
     */
    public String getDocumentId() {
        return documentId;
    }

    /**
     * Get the annotation id.
     */
    public String getId() {
        return id;
    }

    public String getInReplyTo() {
        return inReplyTo;
    }

    /**
     * Get the annotation reference.
     */
    public String getReference() {
        return reference;
    }

    public String getSubject() {
        return subject;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getPage() {
        return page;
    }

    public String getParent() {
        return parent;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getMarkup() {
        return markup;
    }

    public int getType() {
        return type;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public String toString() {
        // Builds one "label:value" line per field, labelled with the getter name and joined by
        // newlines with no trailing newline; unset references print as null. Note, name,
        // reference, subject, markup, title, text, sortOrder, modifiedDate and rotation are left
        // out.
        StringBuilder sb = new StringBuilder();
        sb.append("getId:" + this.getId());
        sb.append("\ngetDocumentId:" + this.getDocumentId());
        sb.append("\ngetAuthorId:" + this.getAuthorId());
        sb.append("\ngetAuthorName:" + this.getAuthorName());
        sb.append("\ngetParent:" + this.getParent());
        sb.append("\ngetInReplyTo:" + this.getInReplyTo());
        sb.append("\ngetCreationDate:" + this.getCreationDate());
        sb.append("\ngetDate:" + this.getDate());
        // getYPos is declared further down; its double prints in Java's default form, for example
        // 0.0 when never set.
        sb.append("\ngetYPos:" + this.getYPos());
        sb.append("\ngetColor:" + this.getColor());
        sb.append("\ngetOpacity:" + this.getOpacity());
        sb.append("\ngetPage:" + this.getPage());
        sb.append("\ngetType:" + this.getType());

        return sb.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public double getYPos() {
        return yPos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

}

package app.review;

import java.util.Date;

/**
 * Document information.
 *
 * <p>Holds a document's key, title, author, path, MIME type, dates, version and size.</p>
 */
public class DocumentInfo {
    /**
     * With no constructor arguments, every field is null or zero until set, and no setter checks
     * its value.
     */
    private String key;
    private String title;
    private String author;
    private String path;
    private String mimeType;

    /**
     * Dates are held by reference, so later changes to a passed Date show through the getters.
     */
    private Date createdDate;
    private Date modifiedDate;
    /**
     * version reads 0 until setVersion is called.
     */
    private int version;
    /**
     * size is an int, so nothing above Integer.MAX_VALUE (2,147,483,647) can be held.
     */
    private int size;

    /**
     * Get the title of the document.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the author of the document.
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Get the mime type of the document.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Get the created date of the document.
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Get the modified date of the document.
     */
    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Get the key of this document.
     */
    public String getKey() {
        return key;
    }

    /**
     * Get the path of this document.
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the version of this document.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Get the size of this document.
     */
    public int getSize() {
        return size;
    }

    /**
     * Set the title of this document.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set the author of this document.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Set the mime type of this document.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Set the created date of this document.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Set the modified date of this document.
     */
    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Set the key of this document.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Set the path of this document.
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Set the version of this document.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Set the size of this document.
     */
    public void setSize(int size) {
        this.size = size;
    }
}

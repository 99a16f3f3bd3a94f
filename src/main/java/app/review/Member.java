package app.review;

/**
 * Member representation.
 *
 * <p>Represents a user with a display name, group and role, and an enabled flag.</p>
 */
public class Member {
    private String userId;
    private String displayName;
    /**
     * groupId and role are stored as given and may be null. Only enabled can change after
     * construction.
     */
    private Long groupId;
    private String role;
    private boolean enabled;

    public Member(String userId, String displayName, Long groupId, String role) {
        this.userId = userId;
        // falls back to the user id when no display name is given
        this.displayName = displayName != null ? displayName : userId;
        this.groupId = groupId;
        this.role = role;
        // Every new member starts disabled, so setEnabled(true) is needed to turn it on.
        this.enabled = false;
    }

    public String getRole() {
        return role;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

package migration

/** A signature stamp queued for migration: sent to JS as onAddNewStamp once its image is known. */
class MigrationStamp {
    var annotId: String? = null
    var xfdfCommand: String? = null
    var urlImageStamp: String? = null
    var pageNumber: Int? = null
}

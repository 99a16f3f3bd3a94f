package ui

/** The JSON in a comment's trn-custom-data attribute (read with Gson). */
class TrnCustomComment {
    var value: String? = null
}

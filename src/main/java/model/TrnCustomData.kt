package model

/** The JSON in an annotation's trn-custom-data attribute (read with Gson). */
class TrnCustomData {
    var imageKey: String? = null
    var remoteId: String? = null
}

/*
 * Pairs each annotation kind with a lowercase string value, such as FreeHand with "ink" and
 * Comment with "text".
 */
package app.annotation

enum class AnnotationType constructor(val value: String) {
    RedactText("redact"),
    Comment("text"),
    FreeHand("ink"),
    Highlight("highlight"),
    Underline("underline"),
    Squiggly("squiggly"),
    Strikeout("strikeout"),
    Freetext("freetext"),
    Square("square"),
    Stamp("stamp"),
    Circle("circle"),
    Line("line"),
    Polygon("polygon"),
    Polyline("polyline")
}

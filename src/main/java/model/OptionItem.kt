package model

/**
 * One row of a single-choice list: its label and whether it is the chosen one.
 */
class OptionItem(val label: String, var isSelected: Boolean)

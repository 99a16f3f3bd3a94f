/*
 * Holds tables of integer identifiers and integer offsets into them, all as public static final
 * fields with no methods, so all use happens in code that reads these fields. Reading an array at
 * one of the offsets yields a single identifier, but nothing in this class ties a given offset
 * constant to a particular array. Many identifiers recur across arrays at different positions, so
 * an offset means something only against the array whose layout produced it. The int offsets are
 * compile-time constants that get copied into referencing classes when those compile, while the
 * arrays are built when this class is initialised.
 */
package app.resources;

/**
 * Styleable attribute arrays and the indices of attributes within them.
 */
public final class StyleableIds {

    /**
     * Twenty-nine identifiers in ascending order, so valid offsets run from 0 to 28; reading this
     * array with any offset constant of 29 or more throws ArrayIndexOutOfBoundsException. Several
     * entries recur elsewhere at other offsets. For example, 2130969101 sits at offset 12 here, at
     * 3 in styleableK and at 0 in styleableT1, so one identifier needs a different offset for each
     * array.
     */
    public static final int[] styleableA = { 2130968690, 2130968699, 2130968700, 2130968974, 2130968975, 2130968976,
            2130968977, 2130968978,
            2130968979, 2130969021,
            2130969058, 2130969059,
            2130969101, 2130969271,
            2130969279, 2130969289,
            2130969290, 2130969294,
            2130969320, 2130969352,
            2130969486, 2130969679,
            2130969753, 2130969782,
            2130969783, 2130970056,
            2130970060, 2130970213,
            2130970228 };

    /**
     * Each offset is a compile-time constant, so the compiler copies its literal value into any
     * class that reads it. Editing a value here changes nothing in already compiled callers until
     * they are rebuilt. The constant carries only a position. For instance, position 20 of
     * styleableA holds 2130969486, while styleableE has only six entries and has no position 20 at
     * all.
     */
    public static final int indexA0 = 20;
    public static final int indexA3 = 4;
    /**
     * Several constants share one value: indexA4, indexB1, indexE1 and indexF4 are all 0. Equal
     * values therefore do not mean that two names pick the same identifier, because which entry
     * comes back depends only on the array the value is applied to.
     */
    public static final int indexA4 = 0;
    /**
     * The constants ending in 5 are numbered irregularly. indexA5 to indexE5 run from 2 to 6, then
     * indexF5 and indexG5 jump to 9 and 10, and indexI5 to indexM5 repeat 2 to 6. Each value has
     * to be read as it stands, not inferred from its neighbours.
     */
    public static final int indexA5 = 2;
    public static final int indexA6 = 14;
    /**
     * Counting upward from indexA7 = 22, each capital letter adds one, reaching indexZ7 = 47. The
     * lowercase names ending in 8 carry on from 48 at indexa8 to 59 at indexl8, then skip to 62 at
     * indexm8 and end at 71 with indexv8. Any array read with indexv8 must therefore hold at least
     * 72 entries.
     */
    public static final int indexA7 = 22;
    public static final int indexB0 = 21;
    public static final int indexB1 = 0;
    public static final int indexB3 = 6;
    public static final int indexB4 = 1;
    public static final int indexB5 = 3;
    public static final int indexB6 = 15;
    public static final int indexB7 = 23;
    /**
     * indexC0 is 23, while indexA0 and indexB0 are 20 and 21, so no constant ending in 0 holds 22.
     * An array read with indexC0 needs at least 24 entries.
     */
    public static final int indexC0 = 23;
    public static final int indexC1 = 1;
    public static final int indexC3 = 7;
    public static final int indexC4 = 2;
    public static final int indexC5 = 4;
    public static final int indexC6 = 16;
    public static final int indexC7 = 24;
    public static final int indexD3 = 8;
    public static final int indexD5 = 5;
    public static final int indexD6 = 17;
    public static final int indexD7 = 25;
    public static final int indexE1 = 0;
    public static final int indexE3 = 9;
    public static final int indexE5 = 6;
    public static final int indexE6 = 18;
    public static final int indexE7 = 26;
    public static final int indexF1 = 1;
    public static final int indexF4 = 0;
    public static final int indexF5 = 9;
    public static final int indexF6 = 19;
    public static final int indexF7 = 27;
    /**
     * The single-letter constants from indexG to indexZ go up by one from 0 to 19, so an array
     * read with all of them needs at least 20 entries. A separate run, indexl to indext, counts
     * from 0 to 8, and indexw, indexx and indexy restart at 0, 1 and 2.
     */
    public static final int indexG = 0;

    /**
     * indexG0 = 3 stands apart from both runs of constants ending in 0 and equals indexM0 and
     * indexj0, so any of the three read against the same array returns the same entry.
     */
    public static final int indexG0 = 3;
    public static final int indexG1 = 2;
    public static final int indexG3 = 0;

    public static final int indexG4 = 1;
    public static final int indexG5 = 10;
    public static final int indexG6 = 20;
    public static final int indexG7 = 28;
    public static final int indexH = 1;

    public static final int indexH3 = 1;
    public static final int indexH4 = 2;
    public static final int indexH6 = 21;
    public static final int indexH7 = 29;
    public static final int indexI = 2;

    public static final int indexI3 = 2;
    public static final int indexI4 = 3;
    public static final int indexI5 = 2;
    public static final int indexI6 = 22;
    public static final int indexI7 = 30;
    public static final int indexJ = 3;

    /**
     * The constants ending in 0 from indexJ0 to indexZ0 step from 0 to 16, and those from indexg0
     * to indexz0 step from 0 to 19. The values alone give no hint of which array each name is
     * meant for.
     */
    public static final int indexJ0 = 0;
    public static final int indexJ3 = 3;
    public static final int indexJ4 = 4;
    public static final int indexJ5 = 3;
    public static final int indexJ6 = 23;
    public static final int indexJ7 = 31;
    public static final int indexK = 4;

    public static final int indexK0 = 1;
    public static final int indexK3 = 4;
    public static final int indexK5 = 4;
    public static final int indexK6 = 24;
    public static final int indexK7 = 32;
    public static final int indexL = 5;

    public static final int indexL0 = 2;
    public static final int indexL3 = 5;
    public static final int indexL5 = 5;
    public static final int indexL6 = 25;
    public static final int indexL7 = 33;
    public static final int indexM = 6;

    public static final int indexM0 = 3;
    public static final int indexM3 = 6;
    public static final int indexM5 = 6;
    public static final int indexM6 = 26;
    public static final int indexM7 = 34;
    public static final int indexN = 7;

    public static final int indexN0 = 4;
    public static final int indexN3 = 7;
    public static final int indexN7 = 35;
    public static final int indexO = 8;

    public static final int indexO0 = 5;
    public static final int indexO3 = 8;
    /**
     * From indexO6 the constants ending in 6 restart at 0 and climb to indexZ6 = 12, with 11 left
     * out of that run. In lowercase, indexm6 to indexz6 count from 0 to 13, and indexA6 to indexM6
     * continue from 14 to 26, so an array read with indexM6 needs at least 27 entries.
     */
    public static final int indexO6 = 0;
    public static final int indexO7 = 36;
    public static final int indexP = 9;

    public static final int indexP0 = 6;
    public static final int indexP3 = 9;
    public static final int indexP6 = 1;
    public static final int indexP7 = 37;
    public static final int indexQ = 10;

    public static final int indexQ0 = 7;
    /**
     * The constants ending in 2 form short runs. indexQ2 to indexV2 give 0 to 5, indexX2 to
     * indexZ2 give 0 to 2, and indexa2 to indexg2 give 1 to 7. indexh2 then jumps to 28 and the
     * run reaches 32 at indexl2, followed by 35 and 36 at indexm2 and indexn2.
     */
    public static final int indexQ2 = 0;
    public static final int indexQ5 = 0;
    public static final int indexQ6 = 2;
    public static final int indexQ7 = 38;
    public static final int indexR = 11;

    public static final int indexR0 = 8;
    public static final int indexR2 = 1;
    /**
     * The constants ending in 3 restart here. indexR3 to indexY3 count from 0 to 7, and indexZ3 is
     * 11. Earlier, indexG3 to indexP3 counted from 0 to 9. Later, indexa3 to indexn3 run from 3 to
     * 16, and indexo3 to indexq3 take 19 to 21.
     */
    public static final int indexR3 = 0;
    public static final int indexR5 = 1;
    public static final int indexR6 = 3;
    public static final int indexR7 = 39;
    public static final int indexS = 12;

    public static final int indexS0 = 9;
    public static final int indexS2 = 2;
    public static final int indexS3 = 1;
    public static final int indexS5 = 2;
    public static final int indexS6 = 4;
    public static final int indexS7 = 40;
    public static final int indexT = 13;

    public static final int indexT0 = 10;
    public static final int indexT2 = 3;
    public static final int indexT3 = 2;
    public static final int indexT5 = 3;
    public static final int indexT6 = 5;
    public static final int indexT7 = 41;
    public static final int indexU = 14;

    public static final int indexU0 = 11;
    public static final int indexU2 = 4;
    public static final int indexU3 = 3;
    public static final int indexU5 = 4;
    public static final int indexU6 = 6;
    public static final int indexU7 = 42;
    public static final int indexV = 15;

    public static final int indexV0 = 12;
    public static final int indexV2 = 5;

    public static final int indexV3 = 4;
    public static final int indexV5 = 5;
    public static final int indexV6 = 7;
    public static final int indexV7 = 43;
    public static final int indexW = 16;

    public static final int indexW0 = 13;
    /**
     * indexW1, indexX1 and indexZ1 hold 0, 1 and 0. Beside them, indexa1 to indexx1 climb from 17
     * to 41 but leave out 38 (indexu1 is 37 and indexv1 is 39). An array read with indexx1
     * therefore needs at least 42 entries.
     */
    public static final int indexW1 = 0;
    public static final int indexW3 = 5;
    public static final int indexW5 = 6;
    public static final int indexW6 = 8;
    public static final int indexW7 = 44;
    public static final int indexX = 17;

    public static final int indexX0 = 14;
    public static final int indexX1 = 1;
    public static final int indexX2 = 0;

    public static final int indexX3 = 6;
    public static final int indexX5 = 7;
    public static final int indexX6 = 9;
    public static final int indexX7 = 45;
    public static final int indexY = 18;

    public static final int indexY0 = 15;
    public static final int indexY2 = 1;
    public static final int indexY3 = 7;

    public static final int indexY5 = 8;
    public static final int indexY6 = 10;
    public static final int indexY7 = 46;
    public static final int indexZ = 19;

    public static final int indexZ0 = 16;
    public static final int indexZ1 = 0;

    public static final int indexZ2 = 2;
    public static final int indexZ3 = 11;
    public static final int indexZ5 = 9;
    public static final int indexZ6 = 12;
    public static final int indexZ7 = 47;
    /**
     * indexa0 and indexb0 repeat the values 20 and 21 of indexA0 and indexB0. Names that differ
     * only in letter case are separate Java fields that here happen to hold equal numbers.
     */
    public static final int indexa0 = 20;
    public static final int indexa1 = 17;

    public static final int indexa2 = 1;
    public static final int indexa3 = 3;
    public static final int indexa4 = 12;
    /**
     * indexa7 is 14, although the neighbouring lowercase constants ending in 7 start at 0 with
     * indexc7 and indexe7. Because indexs7 is also 14, the two names yield the same entry when
     * applied to the same array.
     */
    public static final int indexa7 = 14;
    public static final int indexa8 = 48;
    public static final int indexb0 = 21;
    public static final int indexb1 = 18;

    public static final int indexb2 = 2;
    public static final int indexb3 = 4;
    public static final int indexb8 = 49;
    public static final int indexc1 = 19;

    public static final int indexc2 = 3;
    public static final int indexc3 = 5;

    public static final int indexc4 = 0;
    public static final int indexc7 = 0;
    public static final int indexc8 = 50;
    public static final int indexd1 = 20;
    public static final int indexd2 = 4;
    public static final int indexd3 = 6;

    public static final int indexd4 = 1;
    public static final int indexd5 = 0;
    public static final int indexd8 = 51;
    public static final int indexe1 = 21;
    public static final int indexe2 = 5;
    public static final int indexe3 = 7;

    public static final int indexe4 = 2;
    public static final int indexe7 = 0;
    public static final int indexe8 = 52;
    public static final int indexf1 = 22;
    public static final int indexf2 = 6;
    public static final int indexf3 = 8;

    public static final int indexf4 = 3;
    public static final int indexf7 = 1;
    public static final int indexf8 = 53;
    public static final int indexg0 = 0;
    public static final int indexg1 = 23;
    public static final int indexg2 = 7;
    public static final int indexg3 = 9;
    public static final int indexg4 = 4;
    public static final int indexg7 = 2;
    public static final int indexg8 = 54;
    public static final int indexh0 = 1;
    public static final int indexh1 = 24;
    /**
     * The step from indexg2 = 7 to indexh2 = 28 leaves 8 through 27 without any constant ending in
     * 2. An offset needed in that range cannot come from this family.
     */
    public static final int indexh2 = 28;
    public static final int indexh3 = 10;
    /**
     * From indexc4 the constants ending in 4 count 0, 1, 2, 3 and 4, then skip 5, so indexh4 is 6
     * and indexl4 reaches 10. indexa4 holds 12, which lies outside that run.
     */
    public static final int indexh4 = 6;
    public static final int indexh7 = 3;
    public static final int indexh8 = 55;
    public static final int indexi0 = 2;
    public static final int indexi1 = 25;
    public static final int indexi2 = 29;
    public static final int indexi3 = 11;
    public static final int indexi4 = 7;
    public static final int indexi6 = 0;
    public static final int indexi7 = 4;
    public static final int indexi8 = 56;
    public static final int indexj0 = 3;
    public static final int indexj1 = 26;
    public static final int indexj2 = 30;
    public static final int indexj3 = 12;
    public static final int indexj4 = 8;
    public static final int indexj5 = 0;
    public static final int indexj6 = 1;
    public static final int indexj7 = 5;
    public static final int indexj8 = 57;
    public static final int indexk0 = 4;
    public static final int indexk1 = 27;
    public static final int indexk2 = 31;
    public static final int indexk3 = 13;
    public static final int indexk4 = 9;
    public static final int indexk6 = 2;
    public static final int indexk7 = 6;
    public static final int indexk8 = 58;
    public static final int indexl = 0;
    public static final int indexl0 = 5;
    public static final int indexl1 = 28;
    public static final int indexl2 = 32;
    public static final int indexl3 = 14;
    public static final int indexl4 = 10;
    public static final int indexl7 = 7;
    public static final int indexl8 = 59;
    public static final int indexm = 1;
    public static final int indexm0 = 6;
    public static final int indexm1 = 29;
    public static final int indexm2 = 35;
    public static final int indexm3 = 15;
    public static final int indexm6 = 0;
    public static final int indexm7 = 8;
    /**
     * The constants ending in 8 skip here from indexl8 = 59 to 62, leaving 60 and 61 without a
     * name. Inserting or removing an array entry before these positions would change what every
     * one of these constants reads.
     */
    public static final int indexm8 = 62;
    public static final int indexn = 2;
    public static final int indexn0 = 7;
    public static final int indexn1 = 30;
    public static final int indexn2 = 36;
    public static final int indexn3 = 16;
    public static final int indexn5 = 0;
    public static final int indexn6 = 1;
    public static final int indexn7 = 9;
    public static final int indexn8 = 63;
    public static final int indexo = 3;
    public static final int indexo0 = 8;
    public static final int indexo1 = 31;
    /**
     * indexo3 jumps to 19 straight after indexn3 = 16, so positions 17 and 18 have no constant
     * ending in 3.
     */
    public static final int indexo3 = 19;
    public static final int indexo5 = 1;
    public static final int indexo6 = 2;
    public static final int indexo7 = 10;
    public static final int indexo8 = 64;
    public static final int indexp = 4;
    public static final int indexp0 = 9;
    public static final int indexp1 = 32;
    public static final int indexp2 = 0;
    public static final int indexp3 = 20;
    public static final int indexp4 = 0;
    public static final int indexp5 = 2;
    public static final int indexp6 = 3;
    public static final int indexp7 = 11;
    public static final int indexp8 = 65;
    public static final int indexq = 5;
    public static final int indexq0 = 10;
    public static final int indexq1 = 33;
    public static final int indexq3 = 21;
    public static final int indexq4 = 1;
    public static final int indexq5 = 3;
    public static final int indexq6 = 4;
    public static final int indexq7 = 12;
    public static final int indexq8 = 66;
    public static final int indexr = 6;
    public static final int indexr0 = 11;
    public static final int indexr1 = 34;
    public static final int indexr5 = 4;
    public static final int indexr6 = 5;
    public static final int indexr7 = 13;
    public static final int indexr8 = 67;
    public static final int indexs = 7;
    public static final int indexs0 = 12;
    public static final int indexs1 = 35;
    public static final int indexs3 = 0;
    /**
     * indexs4 and indext4 hold 0 and 1 and, like indexp4 and indexq4 or indexw4 to indexy4, start
     * a new short run. As a result, the value 0 appears six times among the constants ending in 4.
     */
    public static final int indexs4 = 0;
    public static final int indexs5 = 5;
    public static final int indexs6 = 6;
    public static final int indexs7 = 14;
    public static final int indexs8 = 68;
    public static final int indext = 8;
    public static final int indext0 = 13;
    public static final int indext1 = 36;
    public static final int indext3 = 1;
    public static final int indext4 = 1;
    public static final int indext5 = 6;
    public static final int indext6 = 7;
    public static final int indext7 = 15;
    public static final int indext8 = 69;
    public static final int indexu0 = 14;
    public static final int indexu1 = 37;
    public static final int indexu2 = 0;

    public static final int indexu3 = 2;
    public static final int indexu5 = 7;
    public static final int indexu6 = 8;
    public static final int indexu7 = 16;
    public static final int indexu8 = 70;
    public static final int indexv0 = 15;
    public static final int indexv1 = 39;
    public static final int indexv2 = 1;

    public static final int indexv3 = 3;
    public static final int indexv5 = 8;
    public static final int indexv6 = 9;
    public static final int indexv7 = 17;
    public static final int indexv8 = 71;
    public static final int indexw = 0;

    public static final int indexw0 = 16;
    public static final int indexw1 = 40;
    public static final int indexw2 = 2;

    public static final int indexw4 = 0;
    public static final int indexw5 = 9;
    public static final int indexw6 = 10;
    public static final int indexw7 = 18;
    public static final int indexx = 1;

    public static final int indexx0 = 17;
    public static final int indexx1 = 41;
    public static final int indexx3 = 1;
    public static final int indexx4 = 1;
    public static final int indexx6 = 11;
    public static final int indexx7 = 19;
    /**
     * indexx8, indexy8 and indexz8 restart at 0, 1 and 2. Despite their suffix, they do not
     * continue the run that reaches 71 at indexv8.
     */
    public static final int indexx8 = 0;

    public static final int indexy = 2;

    public static final int indexy0 = 18;
    public static final int indexy3 = 2;
    public static final int indexy4 = 2;
    /**
     * indexy5 and indexz5 (0 and 1) restart the constants ending in 5 once more, after indexn5 to
     * indexw5 counted from 0 to 9.
     */
    public static final int indexy5 = 0;
    public static final int indexy6 = 12;
    public static final int indexy7 = 20;
    public static final int indexy8 = 1;
    public static final int indexz0 = 19;

    public static final int indexz3 = 3;
    public static final int indexz5 = 1;
    public static final int indexz6 = 13;
    /**
     * indexz7 = 21 is followed in value by indexA7 = 22. Starting at indexf7 = 1, the constants
     * ending in 7 and then 8 therefore form one unbroken count up to 59. The count runs through
     * the lowercase letters, then the capitals, then the lowercase letters again.
     */
    public static final int indexz7 = 21;
    public static final int indexz8 = 2;

    /**
     * A one-element array accepts only offset 0. 16842931 also opens styleableQ1, styleableK2 and
     * styleableW4, so offset 0 returns this same value from all four arrays.
     */
    public static final int[] styleableB = { 16842931 };

    /**
     * styleableF0 begins with this same identifier, 16843071, followed by 16843072. In styleableL1
     * the identifier sits much further in, at offset 11.
     */
    public static final int[] styleableC = { 16843071 };

    /**
     * An empty initializer gives an array of length 0. Reading it at any offset, 0 included,
     * throws ArrayIndexOutOfBoundsException, and a loop over it runs no iterations.
     */
    public static final int[] styleableD = {  };

    /**
     * All six entries except 2130968859 also appear in styleableA. 2130968690 and 2130968699 stay
     * at offsets 0 and 1 in both arrays, but 2130969271, 2130970060 and 2130970228 sit at 3, 4 and
     * 5 here against 13, 26 and 28 in styleableA.
     */
    public static final int[] styleableE = { 2130968690, 2130968699, 2130968859, 2130969271, 2130970060, 2130970228 };

    public static final int[] styleableF = { 2130969134, 2130969327 };

    /**
     * The eight entries ascend, with the one value below two billion placed first. Inserting a new
     * identifier in order would push every later entry back by one offset.
     */
    public static final int[] styleableG = { 16842994, 2130968771, 2130968774, 2130969475, 2130969476, 2130969675, 2130969979, 2130969998 };

    /**
     * styleableH and styleablec6 are initialised with the same six values in the same order. Each
     * array initializer creates its own object, so the two compare unequal with == while
     * java.util.Arrays.equals reports them equal.
     */
    public static final int[] styleableH = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    /**
     * 16843161 sits at offset 1 here but at offset 0 in styleableJ and in the single-entry
     * styleabled6. This shows in small why an offset must be paired with the array it was derived
     * from.
     */
    public static final int[] styleableI = { 16842960, 16843161 };

    public static final int[] styleableJ = { 16843161, 16843849, 16843850, 16843851 };

    /**
     * Nine entries, so offsets 0 to 8 are valid. The three values below two billion come first,
     * which puts 2130969101 at offset 3.
     */
    public static final int[] styleableK = { 16842964, 16843919, 16844096, 2130969101,
            2130969136, 2130969460,
            2130969461, 2130969462,
            2130970039 };

    public static final int[] styleableU = { 2130970030, 2130970031, 2130970035, 2130970036 };

    public static final int[] styleableV = { 2130969453, 2130969454, 2130969455 };

    /**
     * Like styleableD, this is a zero-length array, so it has no valid offset.
     */
    public static final int[] styleableZ = {  };

    public static final int[] styleableAA = { 16843033, 2130970019, 2130970210, 2130970211 };

    public static final int[] styleableBB = { 16843074, 2130970204, 2130970205, 2130970206 };

    public static final int[] styleableCC = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * Twenty-two entries, so offsets 0 to 21 are valid. 16842804 opens this array and also
     * styleableCC, styleablew8, styleablez4, styleablek5, styleablel5, styleableB8 and
     * styleableI0, so offset 0 reads this identifier from each of them.
     */
    public static final int[] styleableDD = { 16842804, 2130968677, 2130968678, 2130968679,
            2130968680, 2130968681, 2130969076,
            2130969077, 2130969078,
            2130969079, 2130969081,
            2130969082, 2130969083,
            2130969084, 2130969105,
            2130969193, 2130969231,
            2130969240, 2130969382,
            2130969464, 2130970117,
            2130970174 };

    /**
     * 127 entries in ascending order, so offsets 0 to 126 are valid. The two values below two
     * billion come first. The offset constants that climb as high as 71 all fall inside this
     * range.
     */
    public static final int[] styleableEE = { 16842839, 16842926, 2130968580, 2130968581,
            2130968582, 2130968583,
            2130968584, 2130968585,
            2130968586, 2130968587,
            2130968588, 2130968589,
            2130968590, 2130968591,
            2130968592, 2130968594,
            2130968595, 2130968596,
            2130968597, 2130968598,
            2130968599, 2130968600,
            2130968601, 2130968602,
            2130968603, 2130968604,
            2130968605, 2130968606,
            2130968607, 2130968608,
            2130968609, 2130968610,
            2130968611, 2130968612,
            2130968618, 2130968625,
            2130968626, 2130968627,
            2130968628, 2130968675,
            2130968741, 2130968763,
            2130968764, 2130968765,
            2130968766, 2130968767,
            2130968776, 2130968777,
            2130968806, 2130968817,
            2130968874, 2130968876,
            2130968879, 2130968882,
            2130968883, 2130968884,
            2130968885, 2130968910,
            2130968912, 2130968934,
            2130968989, 2130969041,
            2130969046, 2130969047,
            2130969061, 2130969066,
            2130969088, 2130969089,
            2130969093, 2130969095,
            2130969097, 2130969289,
            2130969310, 2130969471,
            2130969472, 2130969473,
            2130969474, 2130969477,
            2130969478, 2130969479,
            2130969480, 2130969481,
            2130969482, 2130969483,
            2130969484, 2130969485,
            2130969718, 2130969719,
            2130969720, 2130969752,
            2130969754, 2130969830,
            2130969832, 2130969833,
            2130969834, 2130969923,
            2130969929, 2130969932,
            2130969933, 2130970009,
            2130970010, 2130970073,
            2130970140, 2130970142,
            2130970143, 2130970144,
            2130970146, 2130970147,
            2130970148, 2130970149,
            2130970162, 2130970163,
            2130970231, 2130970232,
            2130970234, 2130970235,
            2130970281, 2130970299,
            2130970300, 2130970301,
            2130970302, 2130970303,
            2130970304, 2130970305,
            2130970306, 2130970307,
            2130970308 };

    /**
     * Twenty-two entries. 2130968708 is absent between 2130968707 and 2130968709, so from offset 6
     * onward the value is no longer the first value plus the offset. Entries have to be looked up,
     * not computed.
     */
    public static final int[] styleableFF = { 2130968691, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130969291, 2130969292, 2130969564, 2130969687, 2130969689, 2130970278, 2130970279 };

    public static final int[] styleablec0 = { 16843065, 2130969276, 2130969321, 2130969617, 2130969964, 2130969966, 2130970243, 2130970246, 2130970251 };

    public static final int[] styleabled0 = { 2130968622, 2130968701, 2130969101, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969280, 2130969572, 2130969678, 2130969709, 2130969711, 2130969712, 2130969848 };

    public static final int[] styleablee0 = { 16843072, 2130968964, 2130969346 };

    /**
     * Twenty-four entries. styleableC2 repeats seven of them as one contiguous block, so offset k
     * in styleableC2 matches offset k + 14 here. For example, 2130969709 is at offset 3 in
     * styleableC2 and at offset 17 here.
     */
    public static final int[] styleablef0 = { 16843039, 16843040, 16843840, 2130968701, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968730, 2130968731, 2130968732, 2130968733, 2130969262, 2130969513, 2130969514, 2130969515, 2130969709, 2130969711, 2130969712, 2130969715, 2130969949, 2130969957, 2130969962 };

    /**
     * Single entry, so offset 0 is the only position that can be read.
     */
    public static final int[] styleableD0 = { 2130968632 };

    public static final int[] styleableE0 = { 2130969826, 2130969960 };

    public static final int[] styleableF0 = { 16843071, 16843072, 2130968781, 2130968782, 2130968783, 2130968785, 2130968786, 2130968787, 2130968980, 2130968981, 2130968983, 2130968984, 2130968986 };

    public static final int[] styleableH0 = { 16843016, 2130968803, 2130968804, 2130968805 };

    /**
     * Seven values below two billion lead this array, so the first of the larger identifiers,
     * 2130968809, sits at offset 7.
     */
    public static final int[] styleableI0 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968809, 2130968810, 2130968814, 2130968815, 2130968818, 2130968819, 2130968820, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968833, 2130968834, 2130968835, 2130968837, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130969120, 2130969277, 2130969296, 2130969301, 2130969888, 2130969949, 2130969957, 2130969973, 2130970164, 2130970179 };

    public static final int[] styleabley1 = { 2130968808, 2130968829, 2130968830, 2130968831, 2130969944, 2130969999, 2130970001 };

    public static final int[] styleablez1 = { 2130969322, 2130969324, 2130969325 };

    public static final int[] styleableA1 = { 2130968848, 2130968851 };

    public static final int[] styleableD1 = { 2130968849, 2130969544, 2130969946 };

    public static final int[] styleableH1 = { 2130968865, 2130968866, 2130968867, 2130968987, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969153, 2130969242, 2130969567, 2130969916, 2130969918, 2130970040, 2130970213, 2130970215, 2130970217, 2130970224, 2130970227, 2130970230 };

    public static final int[] styleableI1 = { 2130969391, 2130969392 };

    public static final int[] styleableJ1 = { 16843173, 16843551, 16844359, 2130968633, 2130969375 };

    public static final int[] styleableK1 = { 16843015, 2130968768, 2130968778, 2130968779 };

    public static final int[] styleableL1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968639, 2130968719, 2130968720, 2130968721, 2130968800, 2130968968, 2130968969, 2130969074, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969451, 2130969456, 2130969668, 2130969669, 2130969727, 2130969739, 2130969746, 2130969821, 2130969822, 2130969823, 2130970254, 2130970256, 2130970258, 2130970286 };

    public static final int[] styleableM1 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968719, 2130968720, 2130968721, 2130968800, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968965, 2130968968, 2130968969, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969385, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969451, 2130969452, 2130969456 };

    public static final int[] styleableN1 = { 2130968972, 2130969745 };

    /**
     * This array matches styleableL1 for its first thirteen entries, then inserts 16843189 and
     * 16843190. As a result, 16843551 sits at offset 13 in styleableL1 but at 15 here, and shared
     * values further on generally sit at different offsets in the two arrays.
     */
    public static final int[] styleableO1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968576, 2130968636, 2130968639, 2130968719, 2130968720, 2130968721, 2130968800, 2130968968, 2130968969, 2130969040, 2130969074, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969435, 2130969436, 2130969437, 2130969438, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969451, 2130969456, 2130969668, 2130969669, 2130969727, 2130969739, 2130969746, 2130969823, 2130970256, 2130970258 };

    public static final int[] styleableP1 = { 2130969374, 2130970038 };

    public static final int[] styleableQ1 = { 16842931, 2130969388, 2130969389, 2130969390, 2130969439, 2130969449, 2130969450 };

    public static final int[] styleableR1 = { 2130968673, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969022, 2130969023, 2130969024, 2130969614 };

    public static final int[] styleableS1 = { 2130968667, 2130968668, 2130968718, 2130968873, 2130969080, 2130969261, 2130970008, 2130970187 };

    /**
     * Single entry. The same identifier sits at offset 1 in styleableU1, so offset 0 is correct
     * only for this array.
     */
    public static final int[] styleableT1 = { 2130969101 };

    public static final int[] styleableU1 = { 2130968864, 2130969101, 2130969146, 2130969147, 2130969277, 2130969973, 2130969989 };

    public static final int[] styleableV1 = { 2130968722, 2130968723 };

    public static final int[] styleableY1 = { 16842766, 2130968701, 2130968702, 2130968740, 2130969101, 2130969120, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969277, 2130969293, 2130969566, 2130969777, 2130969888, 2130969949, 2130969957, 2130969973, 2130970269 };

    /**
     * Its only entry equals the first entry of styleableV1, so offset 0 reads the same value from
     * both arrays. Offset 1 exists only in styleableV1.
     */
    public static final int[] styleableo2 = { 2130968722 };

    public static final int[] styleableq2 = { 2130969363, 2130969465 };

    public static final int[] styleabler2 = { 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238 };

    public static final int[] styleables2 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969230, 2130969239, 2130969240, 2130969241, 2130970264 };

    public static final int[] styleablet2 = { 16843017, 16843264, 2130969245 };

    public static final int[] styleablex2 = { 16842755, 16842960, 16842961 };

    /**
     * This array is styleablex2 without its middle entry 16842960, so 16842961 moves from offset 2
     * there to offset 1 here. Dropping an entry pulls every later entry down by one.
     */
    public static final int[] styleabley2 = { 16842755, 16842961 };

    public static final int[] styleablez2 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

    public static final int[] styleableA2 = { 16843173, 16844052 };

    public static final int[] styleableB2 = { 2130968635, 2130968734, 2130968761, 2130968988, 2130969012, 2130969311, 2130969312, 2130969313, 2130969314, 2130969706, 2130969890, 2130969896, 2130969913, 2130970288 };

    /**
     * These seven entries appear as one unbroken block inside styleablef0, starting at offset 14
     * there.
     */
    public static final int[] styleableC2 = { 2130969513, 2130969514, 2130969515, 2130969709, 2130969711, 2130969712, 2130969715 };

    public static final int[] styleableD2 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969014, 2130969248, 2130969668, 2130969670, 2130970254, 2130970256, 2130970258 };

    /**
     * styleableE2 and styleableG2 both hold 21 entries and agree on offsets 0 to 15, then diverge.
     * Offset 16 holds 2130970290 here and 2130970289 in styleableG2, and their last entries are
     * 2130970294 and 2130970293.
     */
    public static final int[] styleableE2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969014, 2130969248, 2130969668, 2130969670, 2130970256, 2130970258, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294 };

    public static final int[] styleableF2 = { 2130969014, 2130969074, 2130969248, 2130969372, 2130969670, 2130969727, 2130969731, 2130969732, 2130969733, 2130969734, 2130970002, 2130970256 };

    public static final int[] styleableG2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969014, 2130969248, 2130969668, 2130969670, 2130970256, 2130970258, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293 };

    public static final int[] styleableH2 = { 2130969248, 2130969670, 2130969671, 2130969672, 2130969690, 2130969692, 2130969693, 2130970261, 2130970262, 2130970263, 2130970283, 2130970284, 2130970285 };

    public static final int[] styleableI2 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968719, 2130968720, 2130968721, 2130968800, 2130968968, 2130968969, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969451, 2130969456, 2130969565, 2130969569, 2130969616, 2130969620 };

    public static final int[] styleableJ2 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130969059, 2130969064, 2130969570, 2130969967 };

    public static final int[] styleableK2 = { 16842931, 16842996, 16842997, 16843137 };

    public static final int[] styleableL2 = { 2130969319, 2130969323 };

    public static final int[] styleableM2 = { 16843436, 16843437 };

    public static final int[] styleableN2 = { 2130968694, 2130968695, 2130968696, 2130968697 };

    public static final int[] styleableO2 = { 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521 };

    public static final int[] styleableP2 = { 16843296, 16843916, 2130969994, 2130969995, 2130969996, 2130969997 };

    public static final int[] styleableW2 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968701, 2130968702, 2130968998, 2130969101, 2130969294, 2130969297, 2130969298, 2130969299, 2130969302, 2130969303, 2130969888, 2130969949, 2130969957, 2130970046, 2130970047, 2130970229 };

    public static final int[] styleabler3 = { 16842766, 2130968807, 2130969944, 2130970001 };

    public static final int[] styleablew3 = { 16843277, 2130969026, 2130969027, 2130969028, 2130969029, 2130969686, 2130969831, 2130970309, 2130970310, 2130970311 };

    public static final int[] styleableF3 = { 16843191, 16843192, 16843193, 16843194, 2130969344, 2130969356, 2130969357, 2130969364, 2130969365, 2130969369 };

    public static final int[] styleableQ3 = { 16843237, 2130968784, 2130968809, 2130968811, 2130968812, 2130968813, 2130968814, 2130969888, 2130969949, 2130969957, 2130970032, 2130970046, 2130970047 };

    public static final int[] styleableb4 = { 16843015, 2130968768, 2130968770, 2130968772, 2130968773, 2130968778, 2130968799, 2130968816, 2130969124, 2130969131, 2130970271 };

    public static final int[] styleablem4 = { 2130970033, 2130970034 };

    public static final int[] styleablen4 = { 2130969060, 2130969062, 2130969063, 2130969065, 2130969383 };

    /**
     * Both values also occur in styleableb4, at offsets 5 and 10 there against 0 and 1 here.
     * 2130968778 is also at offset 2 in styleableK1, and 2130970271 is the only entry of
     * styleableg6.
     */
    public static final int[] styleableo4 = { 2130968778, 2130970271 };

    /**
     * These two identifiers recur side by side in many arrays. In styleableH5, for example, they
     * sit at offsets 6 and 7, so offsets taken from this array cannot be reused there.
     */
    public static final int[] styleabler4 = { 2130969949, 2130969957 };

    public static final int[] styleableu4 = { 2130970190, 2130970191, 2130970192, 2130970247, 2130970248, 2130970249 };

    public static final int[] styleablev4 = { 16843958, 16844159, 2130969464 };

    /**
     * styleablev4 and styleablez4 differ only at offset 0. Offsets 1 and 2 return 16844159 and
     * 2130969464 from either array.
     */
    public static final int[] styleablez4 = { 16842804, 16844159, 2130969464 };

    public static final int[] styleableD4 = { 2130968850, 2130969373 };

    public static final int[] styleableE4 = { 2130969487, 2130969489, 2130969678, 2130970057, 2130970214 };

    public static final int[] styleableK4 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    public static final int[] styleableL4 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968634, 2130968973, 2130969302, 2130969303, 2130969688, 2130969965, 2130970237 };

    public static final int[] styleableM4 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969771, 2130970050 };

    public static final int[] styleableN4 = { 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627 };

    public static final int[] styleableO4 = { 2130968636, 2130968639, 2130969074, 2130969667, 2130969669, 2130969727, 2130969821, 2130969822, 2130969823, 2130970256 };

    public static final int[] styleableP4 = { 2130969691, 2130969694 };

    public static final int[] styleableQ4 = { 2130968665, 2130969013, 2130969385, 2130969628, 2130969668, 2130969974 };

    public static final int[] styleableR4 = { 2130969030, 2130969386 };

    public static final int[] styleableS4 = { 2130970114, 2130970115, 2130970116 };

    public static final int[] styleableT4 = { 16843093, 16843097, 16843173, 2130969512, 2130969949 };

    public static final int[] styleableU4 = { 2130968701, 2130969101, 2130969341, 2130969342, 2130969348, 2130969349, 2130969353, 2130969354, 2130969355, 2130969367, 2130969368, 2130969369, 2130969378, 2130969571 };

    public static final int[] styleableV4 = { 2130969269, 2130969351, 2130969573, 2130969709, 2130969715 };

    public static final int[] styleableW4 = { 16842931, 16842964, 16842973, 16843039, 2130968743, 2130969062, 2130969063, 2130969086, 2130969101, 2130969269, 2130969342, 2130969345, 2130969347, 2130969348, 2130969349, 2130969350, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969366, 2130969369, 2130969370, 2130969571, 2130969949, 2130969957, 2130970051, 2130970052, 2130970053, 2130970054, 2130970238 };

    public static final int[] styleableX4 = { 2130968847, 2130970113 };

    public static final int[] styleableY4 = { 2130968674, 2130969071, 2130969072, 2130969073, 2130969463, 2130969561, 2130969568, 2130969673, 2130969684, 2130969696, 2130969889, 2130970012, 2130970013, 2130970014, 2130970015, 2130970016, 2130970239, 2130970240, 2130970241 };

    public static final int[] styleableZ4 = { 16843126, 16843465, 2130969705 };

    public static final int[] styleablea5 = { 2130970029 };

    public static final int[] styleableb5 = { 16842972, 16843551, 2130969427, 2130969668, 2130970286 };

    public static final int[] styleablec5 = { 2130969544 };

    public static final int[] styleablee5 = { 2130969618, 2130970277 };

    public static final int[] styleablef5 = { 2130969708, 2130969714 };

    public static final int[] styleableg5 = { 16842948, 16842987, 16842993, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969387, 2130969882, 2130970007, 2130970020 };

    public static final int[] styleableh5 = { 2130969334 };

    public static final int[] styleablei5 = { 2130968729 };

    public static final int[] styleablek5 = { 16842804, 16843087, 16843088, 2130969031, 2130969033, 2130969101, 2130969243, 2130969278, 2130969678, 2130970046, 2130970047, 2130970212 };

    public static final int[] styleablel5 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968637, 2130968638, 2130968676, 2130968852, 2130968963, 2130969032, 2130969263, 2130969269, 2130969278, 2130969305, 2130969384, 2130969824, 2130969825, 2130969919, 2130969920, 2130969921, 2130970055, 2130970064, 2130970270, 2130970287 };

    public static final int[] styleablem5 = { 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003 };

    public static final int[] styleablex5 = { 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130969949, 2130969957, 2130970046, 2130970047 };

    public static final int[] styleableH5 = { 16843039, 16843040, 16843840, 2130968701, 2130968724, 2130968991, 2130969949, 2130969957 };

    public static final int[] styleableN5 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969265, 2130969266, 2130969376, 2130969377, 2130969619, 2130970188, 2130970189, 2130970193, 2130970194, 2130970195, 2130970201, 2130970202, 2130970203, 2130970207, 2130970208, 2130970209, 2130970243, 2130970244, 2130970245, 2130970250 };

    public static final int[] styleableO5 = { 2130970004, 2130970005, 2130970006 };

    public static final int[] styleableP5 = { 16843039, 2130968614, 2130968640, 2130968698, 2130968701, 2130968702, 2130969101, 2130969562, 2130969949, 2130969957 };

    /**
     * 2130969753 is the last entry here, at offset 4, while styleableA holds the same identifier
     * at offset 22.
     */
    public static final int[] styleablea6 = { 16842930, 16843126, 16843131, 16843362, 2130969753 };

    public static final int[] styleableb6 = { 16842960, 2130968970 };

    public static final int[] styleablec6 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    public static final int[] styleabled6 = { 16843161 };

    public static final int[] styleablee6 = { 2130969034 };

    public static final int[] styleablef6 = { 16843044, 16843045, 16843074, 2130969978, 2130970011, 2130970069, 2130970070, 2130970074, 2130970196, 2130970197, 2130970198, 2130970242, 2130970252, 2130970253 };

    public static final int[] styleableg6 = { 2130970271 };

    public static final int[] styleableh6 = { 16842754, 16842994, 16843087 };

    public static final int[] styleablel6 = { 2130970077, 2130970080, 2130970081, 2130970082, 2130970083, 2130970084, 2130970085, 2130970086, 2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970092, 2130970093, 2130970094, 2130970095, 2130970096, 2130970097, 2130970098, 2130970099, 2130970100, 2130970102, 2130970103, 2130970105, 2130970106, 2130970111 };

    public static final int[] styleableN6 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969231, 2130969240, 2130970117, 2130970174 };

    public static final int[] styleableb7 = { 2130970169 };

    /**
     * Seventy-two entries, so offsets 0 to 71 are valid. Runs of consecutive identifiers are
     * broken in places, for instance 2130969110 is absent between 2130969109 and 2130969111, so
     * each offset has to be counted from the initializer.
     */
    public static final int[] styleabled7 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969109, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969132, 2130969133, 2130969137, 2130969272, 2130969273, 2130969274, 2130969275, 2130969285, 2130969286, 2130969287, 2130969288, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969742, 2130969743, 2130969744, 2130969768, 2130969769, 2130969770, 2130969949, 2130969957, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027, 2130970028, 2130970061, 2130970062, 2130970063 };

    public static final int[] styleablew8 = { 16842804, 2130969118, 2130969119 };

    /**
     * 2130968974 to 2130968979 sit at offsets 5 to 10 here and at 3 to 8 in styleableA. Within
     * that block, an offset into styleableA maps onto this array by adding 2.
     */
    public static final int[] styleableA8 = { 16842927, 16843072, 2130968769, 2130968862, 2130968863, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130969486, 2130969488, 2130969563, 2130969571, 2130969676, 2130969677, 2130969753, 2130970056, 2130970058, 2130970059, 2130970213, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970225, 2130970226 };

    public static final int[] styleableB8 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968701 };

    public static final int[] styleableC8 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970254 };

    public static final int[] styleableD8 = { 16842960, 2130968682, 2130968966, 2130968967, 2130969091, 2130969386, 2130969665, 2130969727, 2130970021, 2130970255, 2130970257 };

    public static final int[] styleableE8 = { 2130968970, 2130969844, 2130969845, 2130969846, 2130969847 };

    public static final int[] styleableF8 = { 16842752, 16842970, 2130969710, 2130969713, 2130970186 };

    public static final int[] styleableG8 = { 16842964, 2130968701, 2130968702 };

    /**
     * Its single entry, 16842948, also opens styleableL1, styleableM1, styleableI2 and
     * styleableg5.
     */
    public static final int[] styleableH8 = { 16842948 };

    /**
     * Three entries, so offsets 0 to 2 are valid. 16842960 sits at offset 0 here but at offset 1
     * in styleableL1 and in styleablex2.
     */
    public static final int[] styleableI8 = { 16842960, 16842994, 16842995 };
}

/*
 * Holds shared static data: int constants with small values from 0 to 66, and int arrays whose
 * entries appear in strictly ascending order with no repeats. There are no methods and no state
 * besides these fields, so no call order applies. Reading an array field initializes the class.
 * The int constants are compile-time constants, so Java copies their values into the code that
 * reads them, and reading one does not initialize the class. Many constants share a value, and the
 * same id can sit at different positions in different arrays, so a constant has meaning only next
 * to the array it is used with.
 */
package app.resources;

/**
 * Attribute index constants and attribute id arrays.
 */
public final class ResourceIds {
  /**
   * Every int constant here is a compile-time constant, so a class that reads it keeps its own
   * copy of the value; after changing one, recompile every user or the old number stays in effect.
   * Values are not unique: 0 alone is held by idxB2, idxB4, idxK, idxN and many more, so code
   * cannot recover a name from a value. Used as an array position, a value must be below that
   * array's length, or Java throws ArrayIndexOutOfBoundsException.
   */
  public static final int idxA0 = 15;

  /**
   * The constants ending in 1 run A1 to Q1 as 6 to 22, one step per letter, so idxQ1 is idxA1 plus
   * 16. Further down they form shorter runs that start again at 0.
   */
  public static final int idxA1 = 6;

  /**
   * Constants ending in 3 are mostly short runs that restart at 0: E3 to G3 hold 0 to 2, I3 and J3
   * hold 0 and 1, and W3 to Z3 hold 0 to 3. The longer runs are Li3 to Lr3, holding 0 to 9, and
   * Lt3 to Lz3, holding 0 to 6. idxA3 and idxB3 stand apart at 7 and 11.
   */
  public static final int idxA3 = 7;

  /**
   * Constants ending in 5 climb from A5 to G5 as 4 to 10. After that, H5 is 12 and I5 is 14, so
   * the step between letters is not always one.
   */
  public static final int idxA5 = 4;

  /**
   * Constants ending in 6 hold the largest values. La6 to Lz6 run 14 to 39, A6 to Q6 continue 40
   * to 56, and R6 to Y6 run 59 to 66. For example, idxY6 is idxR6 plus 7.
   */
  public static final int idxA6 = 40;

  public static final int idxB = 1;

  /**
   * Constants ending in 0 run A0 to W0 as 15 to 23 letters later at 37, then X0 to Z0 as 39 to 41.
   * The L-prefixed ones give La0 to Lh0 as 13 to 20 and Ll0 to Lz0 as 0 to 14, so idxA0 and idxLc0
   * both equal 15.
   */
  public static final int idxB0 = 16;

  public static final int idxB1 = 7;

  /**
   * Constants ending in 2 run B2 to R2 as 0 to 16, so idxR2 equals idxB2 plus 16. S2 and T2 then
   * jump to 19 and 20.
   */
  public static final int idxB2 = 0;

  public static final int idxB3 = 11;

  /**
   * Constants ending in 4 restart at 0 several times: B4 to K4 hold 0 to 9, M4 to T4 hold 0 to 7,
   * and V4 to Z4 hold 0 to 4. That is why idxB4, idxM4 and idxV4 all equal 0.
   */
  public static final int idxB4 = 0;

  public static final int idxB5 = 5;

  public static final int idxB6 = 41;

  public static final int idxC = 2;

  public static final int idxC0 = 17;

  public static final int idxC1 = 8;

  public static final int idxC2 = 1;

  public static final int idxC3 = 12;

  public static final int idxC4 = 1;

  public static final int idxC5 = 6;

  public static final int idxC6 = 42;

  public static final int idxD = 3;

  public static final int idxD0 = 18;

  public static final int idxD1 = 9;

  public static final int idxD2 = 2;

  public static final int idxD4 = 2;

  public static final int idxD5 = 7;

  public static final int idxD6 = 43;

  public static final int idxE = 4;

  public static final int idxE0 = 19;

  public static final int idxE1 = 10;

  public static final int idxE2 = 3;

  public static final int idxE3 = 0;

  public static final int idxE4 = 3;

  public static final int idxE5 = 8;

  public static final int idxE6 = 44;

  public static final int idxF = 5;

  public static final int idxF0 = 20;

  public static final int idxF1 = 11;

  public static final int idxF2 = 4;

  public static final int idxF3 = 1;

  public static final int idxF4 = 4;

  public static final int idxF5 = 9;

  public static final int idxF6 = 45;

  public static final int idxG = 6;

  public static final int idxG0 = 21;

  public static final int idxG1 = 12;

  public static final int idxG2 = 5;

  public static final int idxG3 = 2;

  public static final int idxG4 = 5;

  public static final int idxG5 = 10;

  public static final int idxG6 = 46;

  public static final int idxH = 7;

  public static final int idxH0 = 22;

  public static final int idxH1 = 13;

  public static final int idxH2 = 6;

  public static final int idxH4 = 6;

  public static final int idxH5 = 12;

  public static final int idxH6 = 47;

  public static final int idxI = 8;

  public static final int idxI0 = 23;

  public static final int idxI1 = 14;

  public static final int idxI2 = 7;

  public static final int idxI3 = 0;

  public static final int idxI4 = 7;

  public static final int idxI5 = 14;

  public static final int idxI6 = 48;

  public static final int idxJ0 = 24;

  public static final int idxJ1 = 15;

  public static final int idxJ2 = 8;

  public static final int idxJ3 = 1;

  public static final int idxJ4 = 8;

  public static final int idxJ6 = 49;

  public static final int idxK = 0;

  public static final int idxK0 = 25;

  public static final int idxK1 = 16;

  public static final int idxK2 = 9;

  public static final int idxK4 = 9;

  /**
   * From here, M5 to Z5 hold 0 to 13, one per letter. idxK5 is also 0, so idxK5 and idxM5 are
   * equal.
   */
  public static final int idxK5 = 0;

  public static final int idxK6 = 50;

  public static final int idxL = 1;

  public static final int idxL0 = 26;

  public static final int idxL1 = 17;

  public static final int idxL2 = 10;

  public static final int idxL3 = 0;

  public static final int idxL6 = 51;

  public static final int idxM0 = 27;

  public static final int idxM1 = 18;

  public static final int idxM2 = 11;

  public static final int idxM3 = 1;

  public static final int idxM4 = 0;

  public static final int idxM5 = 0;

  public static final int idxM6 = 52;

  public static final int idxN = 0;

  public static final int idxN0 = 28;

  public static final int idxN1 = 19;

  public static final int idxN2 = 12;

  public static final int idxN4 = 1;

  public static final int idxN5 = 1;

  public static final int idxN6 = 53;

  public static final int idxO = 1;

  public static final int idxO0 = 29;

  public static final int idxO1 = 20;

  public static final int idxO2 = 13;

  public static final int idxO3 = 0;

  public static final int idxO4 = 2;

  public static final int idxO5 = 2;

  public static final int idxO6 = 54;

  public static final int idxP = 2;

  public static final int idxP0 = 30;

  public static final int idxP1 = 21;

  public static final int idxP2 = 14;

  public static final int idxP3 = 1;

  public static final int idxP4 = 3;

  public static final int idxP5 = 3;

  public static final int idxP6 = 55;

  public static final int idxQ = 3;

  public static final int idxQ0 = 31;

  public static final int idxQ1 = 22;

  public static final int idxQ2 = 15;

  public static final int idxQ3 = 2;

  public static final int idxQ4 = 4;

  public static final int idxQ5 = 4;

  public static final int idxQ6 = 56;

  public static final int idxR = 4;

  public static final int idxR0 = 32;

  public static final int idxR2 = 16;

  public static final int idxR4 = 5;

  public static final int idxR5 = 5;

  public static final int idxR6 = 59;

  public static final int idxS = 5;

  public static final int idxS0 = 33;

  /**
   * S1 and T1 hold 0 and 1. The same pair of values repeats for V1 and W1 and for Y1 and Z1.
   */
  public static final int idxS1 = 0;

  public static final int idxS2 = 19;

  public static final int idxS3 = 0;

  public static final int idxS4 = 6;

  public static final int idxS5 = 6;

  public static final int idxS6 = 60;

  public static final int idxT = 6;

  public static final int idxT0 = 34;

  public static final int idxT1 = 1;

  public static final int idxT2 = 20;

  public static final int idxT3 = 1;

  public static final int idxT4 = 7;

  public static final int idxT5 = 7;

  public static final int idxT6 = 61;

  public static final int idxU = 7;

  public static final int idxU0 = 35;

  public static final int idxU3 = 2;

  public static final int idxU5 = 8;

  public static final int idxU6 = 62;

  public static final int idxV = 8;

  public static final int idxV0 = 36;

  public static final int idxV1 = 0;

  public static final int idxV2 = 0;

  public static final int idxV4 = 0;

  public static final int idxV5 = 9;

  public static final int idxV6 = 63;

  public static final int idxW = 9;

  public static final int idxW0 = 37;

  public static final int idxW1 = 1;

  public static final int idxW2 = 1;

  public static final int idxW3 = 0;

  public static final int idxW4 = 1;

  public static final int idxW5 = 10;

  public static final int idxW6 = 64;

  public static final int idxX = 10;

  public static final int idxX0 = 39;

  public static final int idxX2 = 2;

  public static final int idxX3 = 1;

  public static final int idxX4 = 2;

  public static final int idxX5 = 11;

  public static final int idxX6 = 65;

  public static final int idxY = 11;

  public static final int idxY0 = 40;

  public static final int idxY1 = 0;

  public static final int idxY3 = 2;

  public static final int idxY4 = 3;

  public static final int idxY5 = 12;

  public static final int idxY6 = 66;

  public static final int idxZ = 12;

  public static final int idxZ0 = 41;

  public static final int idxZ1 = 1;

  public static final int idxZ2 = 1;

  public static final int idxZ3 = 3;

  public static final int idxZ4 = 4;

  public static final int idxZ5 = 13;

  /**
   * The L-prefixed constants ending in 5 run La5 to Lu5 as 5 to 25 without a gap. Lw5 to Lz5 then
   * start again at 0, holding 0 to 3.
   */
  public static final int idxLa0 = 13;

  public static final int idxLa2 = 2;

  public static final int idxLa3 = 2;

  public static final int idxLa4 = 4;

  public static final int idxLa5 = 5;

  public static final int idxLa6 = 14;

  /**
   * Only La7, Lb7 and Lc7 end in 7, holding 0, 1 and 2.
   */
  public static final int idxLa7 = 0;

  public static final int idxLb = 0;

  public static final int idxLb0 = 14;

  /**
   * Lb1 to Lh1 hold 0 to 6. The runs Lj1 to Ll1, Lq1 to Ls1 and Lu1 to Lz1 each start again at 0.
   */
  public static final int idxLb1 = 0;

  /**
   * Lb2 to Lk2 continue from La2 as 3 to 12. Ll2 and Lm2 jump to 15 and 16.
   */
  public static final int idxLb2 = 3;

  public static final int idxLb3 = 3;

  public static final int idxLb5 = 6;

  public static final int idxLb6 = 15;

  public static final int idxLb7 = 1;

  public static final int idxLc = 1;

  public static final int idxLc0 = 15;

  public static final int idxLc1 = 1;

  public static final int idxLc2 = 4;

  public static final int idxLc3 = 4;

  /**
   * Lc4 to Lg4 hold 0 to 4, so idxLg4 and idxLa4 share the value 4.
   */
  public static final int idxLc4 = 0;

  public static final int idxLc5 = 7;

  public static final int idxLc6 = 16;

  public static final int idxLc7 = 2;

  public static final int idxLd = 2;

  public static final int idxLd0 = 16;

  public static final int idxLd1 = 2;

  public static final int idxLd2 = 5;

  public static final int idxLd3 = 6;

  public static final int idxLd4 = 1;

  public static final int idxLd5 = 8;

  public static final int idxLd6 = 17;

  public static final int idxLe = 3;

  public static final int idxLe0 = 17;

  public static final int idxLe1 = 3;

  public static final int idxLe2 = 6;

  public static final int idxLe3 = 7;

  public static final int idxLe4 = 2;

  public static final int idxLe5 = 9;

  public static final int idxLe6 = 18;

  public static final int idxLf = 4;

  public static final int idxLf0 = 18;

  public static final int idxLf1 = 4;

  public static final int idxLf2 = 7;

  public static final int idxLf3 = 8;

  public static final int idxLf4 = 3;

  public static final int idxLf5 = 10;

  public static final int idxLf6 = 19;

  public static final int idxLg = 5;

  public static final int idxLg0 = 19;

  public static final int idxLg1 = 5;

  public static final int idxLg2 = 8;

  public static final int idxLg3 = 9;

  public static final int idxLg4 = 4;

  public static final int idxLg5 = 11;

  public static final int idxLg6 = 20;

  public static final int idxLh = 6;

  public static final int idxLh0 = 20;

  public static final int idxLh1 = 6;

  public static final int idxLh2 = 9;

  public static final int idxLh5 = 12;

  public static final int idxLh6 = 21;

  public static final int idxLi = 7;

  public static final int idxLi2 = 10;

  public static final int idxLi3 = 0;

  /**
   * Li4 to Lv4 form the longest run ending in 4, holding 0 to 13.
   */
  public static final int idxLi4 = 0;

  public static final int idxLi5 = 13;

  public static final int idxLi6 = 22;

  public static final int idxLj0 = 3;

  public static final int idxLj1 = 0;

  public static final int idxLj2 = 11;

  public static final int idxLj3 = 1;

  public static final int idxLj4 = 1;

  public static final int idxLj5 = 14;

  public static final int idxLj6 = 23;

  public static final int idxLk = 0;

  public static final int idxLk1 = 1;

  public static final int idxLk2 = 12;

  public static final int idxLk3 = 2;

  public static final int idxLk4 = 2;

  public static final int idxLk5 = 15;

  public static final int idxLk6 = 24;

  public static final int idxLl = 1;

  public static final int idxLl0 = 0;

  public static final int idxLl1 = 2;

  public static final int idxLl2 = 15;

  public static final int idxLl3 = 3;

  public static final int idxLl4 = 3;

  public static final int idxLl5 = 16;

  public static final int idxLl6 = 25;

  public static final int idxLm = 2;

  public static final int idxLm0 = 1;

  public static final int idxLm2 = 16;

  public static final int idxLm3 = 4;

  public static final int idxLm4 = 4;

  public static final int idxLm5 = 17;

  public static final int idxLm6 = 26;

  public static final int idxLn0 = 2;

  public static final int idxLn1 = 0;

  public static final int idxLn3 = 5;

  public static final int idxLn4 = 5;

  public static final int idxLn5 = 18;

  public static final int idxLn6 = 27;

  public static final int idxLo = 0;

  public static final int idxLo0 = 3;

  public static final int idxLo1 = 1;

  public static final int idxLo2 = 0;

  public static final int idxLo3 = 6;

  public static final int idxLo4 = 6;

  public static final int idxLo5 = 19;

  public static final int idxLo6 = 28;

  public static final int idxLp = 1;

  public static final int idxLp0 = 4;

  public static final int idxLp3 = 7;

  public static final int idxLp4 = 7;

  public static final int idxLp5 = 20;

  public static final int idxLp6 = 29;

  public static final int idxLq = 2;

  public static final int idxLq0 = 5;

  public static final int idxLq1 = 0;

  public static final int idxLq2 = 0;

  public static final int idxLq3 = 8;

  public static final int idxLq4 = 8;

  public static final int idxLq5 = 21;

  public static final int idxLq6 = 30;

  public static final int idxLr = 3;

  public static final int idxLr0 = 6;

  public static final int idxLr1 = 1;

  public static final int idxLr2 = 1;

  public static final int idxLr3 = 9;

  public static final int idxLr4 = 9;

  public static final int idxLr5 = 22;

  public static final int idxLr6 = 31;

  public static final int idxLs = 4;

  public static final int idxLs0 = 7;

  public static final int idxLs1 = 2;

  public static final int idxLs4 = 10;

  public static final int idxLs5 = 23;

  public static final int idxLs6 = 32;

  public static final int idxLt = 5;

  public static final int idxLt0 = 8;

  public static final int idxLt2 = 0;

  public static final int idxLt3 = 0;

  public static final int idxLt4 = 11;

  public static final int idxLt5 = 24;

  public static final int idxLt6 = 33;

  public static final int idxLu = 6;

  public static final int idxLu0 = 9;

  public static final int idxLu1 = 0;

  public static final int idxLu2 = 1;

  public static final int idxLu3 = 1;

  public static final int idxLu4 = 12;

  public static final int idxLu5 = 25;

  public static final int idxLu6 = 34;

  public static final int idxLv = 7;

  public static final int idxLv0 = 10;

  public static final int idxLv1 = 1;

  public static final int idxLv2 = 2;

  public static final int idxLv3 = 2;

  public static final int idxLv4 = 13;

  public static final int idxLv6 = 35;

  public static final int idxLw = 8;

  public static final int idxLw0 = 11;

  public static final int idxLw1 = 2;

  public static final int idxLw3 = 3;

  /**
   * Lw5 restarts the L-prefixed 5 series at 0, and Lx5 to Lz5 follow as 1 to 3.
   */
  public static final int idxLw5 = 0;

  public static final int idxLw6 = 36;

  public static final int idxLx = 9;

  public static final int idxLx0 = 12;

  public static final int idxLx1 = 3;

  public static final int idxLx2 = 0;

  public static final int idxLx3 = 4;

  public static final int idxLx4 = 0;

  public static final int idxLx5 = 1;

  public static final int idxLx6 = 37;

  public static final int idxLy = 10;

  public static final int idxLy0 = 13;

  public static final int idxLy1 = 4;

  public static final int idxLy2 = 1;

  public static final int idxLy3 = 5;

  public static final int idxLy5 = 2;

  public static final int idxLy6 = 38;

  public static final int idxLz = 11;

  public static final int idxLz0 = 14;

  public static final int idxLz1 = 5;

  public static final int idxLz2 = 2;

  public static final int idxLz3 = 6;

  public static final int idxLz4 = 0;

  public static final int idxLz5 = 3;

  public static final int idxLz6 = 39;

  /**
   * Every array below is in strictly ascending order with no repeats, so each array's eight-digit
   * entries come before its ten-digit ones. final fixes only the field's reference: any code that
   * can reach the field can still assign its elements, and every reader would see the change. This
   * array has 8 entries, so positions 0 to 7 are valid.
   */
  public static final int[] idsLa = { 16842964, 16843919, 16844096, 2130903415, 2130903442,
      2130903688, 2130903689, 2130903970 };

  /**
   * Three consecutive values, so for this array the position equals the value minus 2130903684.
   */
  public static final int[] idsLj = { 2130903684, 2130903685, 2130903686 };

  /**
   * 12 entries, all ten-digit. Gaps between values, such as 2130903107 to 2130903117, mean
   * position cannot be worked out from the value.
   */
  public static final int[] idsLn = { 2130903107, 2130903117, 2130903118, 2130903120, 2130903121,
      2130903122, 2130903539, 2130903540, 2130903762, 2130903824, 2130904170, 2130904171 };

  public static final int[] idsA = { 16843065, 2130903529, 2130903562, 2130903775, 2130903926,
      2130903928, 2130904137, 2130904140, 2130904142 };

  public static final int[] idsJ = { 16843072, 2130903576 };

  /**
   * 22 entries. 2130903920 and 2130903923 sit at positions 20 and 21 here. The same two values
   * appear in idsLk0, idsX1, idsA2, idsLs3, idsK3 and idsL5 at other positions.
   */
  public static final int[] idsM = { 16843039, 16843040, 16843840, 2130903115, 2130903129,
      2130903130, 2130903131, 2130903132, 2130903133, 2130903135, 2130903136, 2130903137,
      2130903518, 2130903717, 2130903718, 2130903719, 2130903836, 2130903838, 2130903839,
      2130903842, 2130903920, 2130903923 };

  public static final int[] idsLi0 = { 16843071, 16843072, 2130903182, 2130903183, 2130903184,
      2130903186, 2130903187, 2130903188, 2130903327, 2130903328, 2130903330, 2130903331,
      2130903333 };

  /**
   * 42 entries, valid positions 0 to 41. It is the longest array after idsL5.
   */
  public static final int[] idsLk0 = { 16842804, 16842901, 16842904, 16842923, 16843039,
      16843087, 16843237, 2130903209, 2130903210, 2130903214, 2130903215, 2130903217, 2130903218,
      2130903219, 2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226,
      2130903227, 2130903232, 2130903233, 2130903234, 2130903236, 2130903251, 2130903252,
      2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903433, 2130903530,
      2130903543, 2130903547, 2130903896, 2130903920, 2130903923, 2130903930, 2130904070,
      2130904085 };

  public static final int[] idsLa1 = { 2130903208, 2130903228, 2130903229, 2130903230,
      2130903917, 2130903938, 2130903939 };

  public static final int[] idsLi1 = { 2130903563, 2130903565, 2130903566 };

  public static final int[] idsLm1 = { 2130903247, 2130903250 };

  public static final int[] idsLp1 = { 2130903248, 2130903749, 2130903918 };

  /**
   * 23 entries. Values 2130903444 to 2130903451 are consecutive and fill positions 4 to 11.
   */
  public static final int[] idsLt1 = { 2130903262, 2130903263, 2130903264, 2130903334, 2130903444,
      2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451,
      2130903458, 2130903514, 2130903765, 2130903908, 2130903910, 2130903971, 2130904110,
      2130904112, 2130904113, 2130904120, 2130904124 };

  public static final int[] idsR1 = { 2130903622, 2130903623 };

  public static final int[] idsU1 = { 2130903127, 2130903128 };

  public static final int[] idsX1 = { 16842766, 2130903115, 2130903116, 2130903142, 2130903415,
      2130903433, 2130903464, 2130903465, 2130903530, 2130903541, 2130903764, 2130903872,
      2130903896, 2130903920, 2130903923, 2130903930, 2130904165 };

  /**
   * Its single entry equals idsU1 at position 0.
   */
  public static final int[] idsLn2 = { 2130903127 };

  public static final int[] idsLp2 = { 2130903593, 2130903692 };

  public static final int[] idsLs2 = { 16843017, 16843264, 2130903515 };

  public static final int[] idsLw2 = { 16843296, 2130903935, 2130903936 };

  /**
   * 21 entries. 16843191 to 16843194 sit at positions 1 to 4 here but at 0 to 3 in idsLh3, so a
   * position taken from one array does not carry over to the other.
   */
  public static final int[] idsA2 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
      2130903115, 2130903116, 2130903343, 2130903415, 2130903542, 2130903544, 2130903545,
      2130903546, 2130903548, 2130903549, 2130903896, 2130903920, 2130903923, 2130903972,
      2130903973 };

  public static final int[] idsU2 = { 2130903207, 2130903917, 2130903939 };

  public static final int[] idsY2 = { 16843277, 2130903369, 2130903370, 2130903371, 2130903372,
      2130903823, 2130903882, 2130904196, 2130904197, 2130904198 };

  public static final int[] idsLh3 = { 16843191, 16843192, 16843193, 16843194, 2130903574,
      2130903586, 2130903587, 2130903594, 2130903595, 2130903599 };

  public static final int[] idsLs3 = { 16843237, 2130903185, 2130903209, 2130903211, 2130903212,
      2130903213, 2130903214, 2130903896, 2130903920, 2130903923, 2130903966, 2130903972,
      2130903973 };

  public static final int[] idsD3 = { 2130903173, 2130903200, 2130904166 };

  /**
   * Same values as idsD3 without 2130903200, so 2130904166 is at position 1 here and at position 2
   * in idsD3.
   */
  public static final int[] idsH3 = { 2130903173, 2130904166 };

  /**
   * 2130903920 is at position 0 here, while in idsLb4 the same value is at position 4.
   */
  public static final int[] idsK3 = { 2130903920, 2130903923 };

  public static final int[] idsN3 = { 16843958, 16844159, 2130903691 };

  public static final int[] idsR3 = { 16842804, 16844159, 2130903691 };

  public static final int[] idsV3 = { 2130903711, 2130903713, 2130903817, 2130903981, 2130904111 };

  public static final int[] idsLb4 = { 16843093, 16843097, 16843173, 2130903716, 2130903920 };

  public static final int[] idsLh4 = { 2130903115, 2130903415, 2130903572, 2130903573, 2130903578,
      2130903579, 2130903583, 2130903584, 2130903585, 2130903597, 2130903598, 2130903599,
      2130903608, 2130903770 };

  /**
   * Its single entry equals idsLp1 at position 1.
   */
  public static final int[] idsLw4 = { 2130903749 };

  public static final int[] idsLy4 = { 2130903134 };

  /**
   * 10 entries with 2130903343 absent. Entries up to 2130903342 sit at their value minus
   * 2130903338, but 2130903344 sits at 5, not 6.
   */
  public static final int[] idsA4 = { 2130903338, 2130903339, 2130903340, 2130903341, 2130903342,
      2130903344, 2130903345, 2130903346, 2130903347, 2130903348 };

  public static final int[] idsL4 = { 16843039, 2130903076, 2130903091, 2130903112, 2130903115,
      2130903116, 2130903415, 2130903760 };

  /**
   * 26 entries. Up to 2130904014, the position is the value minus 2130903993, so 2130904014 is at
   * 21. Because 2130904015 and 2130904017 are absent, 2130904016 is at 22 and 2130904020 at 25.
   */
  public static final int[] idsU4 = { 2130903993, 2130903994, 2130903995, 2130903996, 2130903997,
      2130903998, 2130903999, 2130904000, 2130904001, 2130904002, 2130904003, 2130904004,
      2130904005, 2130904006, 2130904007, 2130904008, 2130904009, 2130904010, 2130904011,
      2130904012, 2130904013, 2130904014, 2130904016, 2130904018, 2130904019, 2130904020 };

  /**
   * 16 entries. The twelve eight-digit values fill positions 0 to 11 and the four ten-digit values
   * fill 12 to 15.
   */
  public static final int[] idsLv5 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
      16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903503, 2130903512,
      2130904025, 2130904080 };

  public static final int[] idsJ5 = { 2130904075 };

  /**
   * 67 entries, so valid positions are 0 to 66. 66 is also the largest value among the int
   * constants above. The last five values, 2130903961 to 2130903987, occupy positions 62 to 66.
   */
  public static final int[] idsL5 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
      16843098, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154,
      2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903349, 2130903350,
      2130903351, 2130903352, 2130903353, 2130903354, 2130903425, 2130903426, 2130903427,
      2130903428, 2130903429, 2130903430, 2130903434, 2130903435, 2130903436, 2130903437,
      2130903438, 2130903439, 2130903440, 2130903443, 2130903525, 2130903526, 2130903527,
      2130903528, 2130903533, 2130903534, 2130903535, 2130903536, 2130903846, 2130903847,
      2130903848, 2130903849, 2130903850, 2130903859, 2130903860, 2130903861, 2130903868,
      2130903869, 2130903870, 2130903920, 2130903923, 2130903958, 2130903959, 2130903960,
      2130903961, 2130903962, 2130903985, 2130903986, 2130903987 };

  /**
   * 3 entries. Its first value, 16842804, also begins idsLk0 and idsR3.
   */
  public static final int[] idsZ6 = { 16842804, 2130903431, 2130903432 };
}

/*
 * Pins BodyCompositionCalculator to fixed results for one profile, including the cap applied to a
 * fat share above 63.
 */
package app.util4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BodyCompositionCalculatorTest {

    @Test
    public void bodyFatFollowsTheWorkedExampleAndJumpsPast63() {
        // The three arguments are 1, age 30 and height 170, used as stated.
        BodyCompositionCalculator man = new BodyCompositionCalculator(1, 30, 170);
        // Expects 55.778 within 0.01 for inputs 70 and 500. The body fat figure is then checked
        // within 0.05.
        assertEquals(55.778f, man.calculateBaseValue(70, 500), 0.01f);
        assertEquals(21.46f, man.calculateBodyFat(70, 500), 0.05f);
        // a fat share above 63 is reported as 75
        assertEquals(75f, man.calculateBodyFat(1000, 500), 0f);
    }
}

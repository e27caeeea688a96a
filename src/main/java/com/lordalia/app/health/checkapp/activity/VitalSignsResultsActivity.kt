/*
 * Shows one set of vital-sign results passed in through the launching Intent's extras, then sends
 * them on for saving. onCreate binds the text views and writes each value with no decimals,
 * truncated toward zero. It then tints each view's background by testing the same value against
 * fixed ranges. Next it reads cached fields on MainActivity, joins them with the results (kept to
 * two decimals here) into one slash-separated string, and hands that to saveVitalSigns on an IO
 * coroutine. Every extra falls back to 0 when absent, so missing data shows as 0 and takes its
 * check's first branch.
 */
package com.lordalia.app.health.checkapp.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.health.listeners.saveVitalSigns
import base.BaseActivity
import com.lordalia.app.health.checkapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.RoundingMode
import java.text.DecimalFormat

class VitalSignsResultsActivity : BaseActivity() {

    /**
     * Each view is bound in onCreate after setContentView; since the fields are lateinit, reading
     * one before that throws.
     */
    lateinit var bpDiastolicTv: TextView
    lateinit var bpSystolicTv: TextView
    lateinit var hrBpmTv: TextView
    lateinit var bmiTv: TextView
    lateinit var brBpmTv: TextView
    lateinit var msiTv: TextView
    lateinit var bpHeartAttackTv: TextView
    lateinit var bpStrokeTv: TextView
    lateinit var bpCvdTv: TextView
    lateinit var healthScoreTv: TextView
    lateinit var hrScoreTv: TextView
    lateinit var hrvSdnnTv: TextView
    lateinit var facialSkinAgeTv: TextView

    /**
     * Maps a score to one of three colors, trying branches in order, so a shared bound goes to the
     * earlier one: 20 gives #FF5757, 60 gives #FFEC89 and 60.5 gives #62DB99. Values below 0, and
     * NaN, fail both tests and also get #62DB99.
     */
    fun getHeartScoreColor(scoreValue: Float): Int {
        val red = Color.parseColor("#FF5757")
        val yellow = Color.parseColor("#FFEC89")
        val green = Color.parseColor("#62DB99")
        val greenColor = green
        val yellowColor = yellow
        val redColor = red
        val resultColor: Int = if (scoreValue >= 0 && scoreValue <= 20) {
            redColor
        } else if (scoreValue >= 20 && scoreValue <= 60) {
            yellowColor
        } else {
            greenColor
        }
        return resultColor
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vital_signs_results)

        // Decimal format. Used for rounding data.
        val df = DecimalFormat("###")
        // DOWN truncates toward zero instead of rounding, and "###" keeps no fraction digits, so
        // 72.9 shows as 72 and 18.99 as 18.
        df.roundingMode = RoundingMode.DOWN

        // Get and set all UI elements.
        bpDiastolicTv = findViewById(R.id.bp_diastolic)
        bpSystolicTv = findViewById(R.id.bp_systolic)
        hrBpmTv = findViewById(R.id.hr_bpm)
        bmiTv = findViewById(R.id.bmi)
        brBpmTv = findViewById(R.id.br_bpm)
        msiTv = findViewById(R.id.msi)
        bpHeartAttackTv = findViewById(R.id.bp_heart_attack)
        bpStrokeTv = findViewById(R.id.bp_stroke)
        bpCvdTv = findViewById(R.id.bp_cvd)
        healthScoreTv = findViewById(R.id.health_score)
        hrScoreTv = findViewById(R.id.hr_score)
        hrvSdnnTv = findViewById(R.id.hrv_sdnn)
        facialSkinAgeTv = findViewById(R.id.facial_skin_age)

        // Each key must match the one put into the Intent by the code that opens this screen;
        // otherwise the 0 default is shown.
        bpDiastolicTv.text = intent.getIntExtra("bpDTv", 0).toString()
        bpSystolicTv.text = intent.getIntExtra("bpSTv", 0).toString()
        hrBpmTv.text = intent.getIntExtra("hearTv", 0).toString()
        bmiTv.text = df.format(intent.getFloatExtra("bmiTv", 0f).toDouble())
        brBpmTv.text = df.format(intent.getFloatExtra("bmMap", 0f).toDouble())
        msiTv.text = df.format(intent.getFloatExtra("msiTv", 0f).toDouble())
        bpHeartAttackTv.text = df.format(intent.getFloatExtra("bpHeartAttack", 0f).toDouble())
        bpStrokeTv.text = df.format(intent.getFloatExtra("bpStroke", 0f).toDouble())
        bpCvdTv.text = df.format(intent.getFloatExtra("bpCvdRisk", 0f).toDouble())
        healthScoreTv.text = df.format(intent.getFloatExtra("healthScore", 0f))
        // Reads the same healthScore extra as the line above, so both views show one value.
        hrScoreTv.text = df.format(intent.getFloatExtra("healthScore", 0f))
        hrvSdnnTv.text = df.format(intent.getFloatExtra("hrvSdnn", 0f))
        // An Int passes to DecimalFormat as a whole number, so the text is unchanged: 34 stays 34.
        facialSkinAgeTv.text = df.format(intent.getIntExtra("facialSkinAge", 0))

        val bpSystolic = intent.getIntExtra("bpSTv", 0)
        val green2 = Color.parseColor("#62DB99")
        val yellow2 = Color.parseColor("#FFEC89")
        val red2 = Color.parseColor("#FF5757")
        val greenSBP = green2
        val yellowSBP = yellow2
        val redSBP = red2
        // Bands are tried top to bottom, so shared bounds fall in the earlier band: 90 gets the
        // first color, 130 the second and 140 the third. 141 and up, or any negative value,
        // reaches the else branch.
        val sbpColor: Int =
            if (bpSystolic >= 0 && bpSystolic <= 90) {
                yellowSBP
            } else if (bpSystolic >= 90 && bpSystolic <= 130) {
                greenSBP
            } else if (bpSystolic >= 130 && bpSystolic <= 140) {
                yellowSBP
            } else {
                redSBP
            }
        bpSystolicTv.setBackgroundColor(sbpColor)

        val bpDiastolic = intent.getIntExtra("bpDTv", 0)
        val green3 = Color.parseColor("#62DB99")
        val yellow3 = Color.parseColor("#FFEC89")
        val red3 = Color.parseColor("#FF5757")
        val greenDBP = green3
        val yellowDBP = yellow3
        val redDBP = red3
        // The same order rule applies: 60 takes the first branch, 85 the second and 90 the third.
        // 91 and up, or below 0, takes the last.
        val dbpColor: Int =
            if (bpDiastolic >= 0 && bpDiastolic <= 60) {
                yellowDBP
            } else if (bpDiastolic >= 60 && bpDiastolic <= 85) {
                greenDBP
            } else if (bpDiastolic >= 85 && bpDiastolic <= 90) {
                yellowDBP
            } else {
                redDBP
            }
        bpDiastolicTv.setBackgroundColor(dbpColor)

        val heartRate = intent.getIntExtra("hearTv", 0)
        // These names do not match the hex strings they hold. mintgreen4 and green4 hold the
        // string used for yellow elsewhere, and yellow4 holds the one used for green. So 0–60 and
        // everything above 104 share one color, with 60 in the first band and 104 in the second.
        val mintgreen4 = Color.parseColor("#FFEC89")
        val yellow4 = Color.parseColor("#62DB99")
        val green4 = Color.parseColor("#FFEC89")
        val mintgreenHR = mintgreen4
        val yellowHR = yellow4
        val greenHR = green4
        val hrColor: Int =
            if (heartRate >= 0 && heartRate <= 60) {
                mintgreenHR
            } else if (heartRate >= 60 && heartRate <= 104) {
                yellowHR
            } else {
                greenHR
            }
        hrBpmTv.setBackgroundColor(hrColor)

        val bmiVal = intent.getFloatExtra("bmiTv", 0f)
        val mintgreen3 = Color.parseColor("#FFEC89")
        val green3b = Color.parseColor("#62DB99")
        val mintgreen3b = Color.parseColor("#FFEC89")
        val orange = Color.parseColor("#FF8989")
        val red3b = Color.parseColor("#FF5757")
        val mintgreenBMI = mintgreen3
        val greenBMI = green3b
        val mintgreenBMI2 = mintgreen3b
        val orangeBMI = orange
        val redBMI = red3b
        // Five bands, where the first and third hold the same color string, so a BMI of 17 and one
        // of 27 look alike. 18.5 lands in the first band, 25.0 in the second, 30.0 in the third
        // and 35.0 in the fourth. Anything above 35 or below 0 falls to the last.
        val bmiColor: Int =
            if (bmiVal >= 0.0f && bmiVal <= 18.5f) {
                mintgreenBMI
            } else if (bmiVal >= 18.5f && bmiVal <= 25.0f) {
                greenBMI
            } else if (bmiVal >= 25.0f && bmiVal <= 30.0f) {
                mintgreenBMI2
            } else if (bmiVal >= 30.0f && bmiVal <= 35.0f) {
                orangeBMI
            } else {
                redBMI
            }
        bmiTv.setBackgroundColor(bmiColor)

        // The value in brBpmTv comes from the bmMap extra. Both outer bands hold the same color
        // string, so only values above 8.4 up to 26.0 get a different tint; 8.4 itself stays in
        // the first band.
        val bmRatioVal = intent.getFloatExtra("bmMap", 0f)
        val mintgreen2 = Color.parseColor("#FFEC89")
        val green2b = Color.parseColor("#62DB99")
        val mintgreen2b = Color.parseColor("#FFEC89")
        val mintgreenRatio = mintgreen2
        val greenRatio = green2b
        val mintgreenRatio2 = mintgreen2b
        val ratioColor: Int =
            if (bmRatioVal >= 0.0f && bmRatioVal <= 8.4f) {
                mintgreenRatio
            } else if (bmRatioVal >= 8.4f && bmRatioVal <= 26.0f) {
                greenRatio
            } else {
                mintgreenRatio2
            }
        brBpmTv.setBackgroundColor(ratioColor)

        val msiVal = intent.getFloatExtra("msiTv", 0f)
        val green1b = Color.parseColor("#62DB99")
        val mintgreen1 = Color.parseColor("#FFEC89")
        val red1 = Color.parseColor("#FF5757")
        val greenColor1 = green1b
        val mintColor1 = mintgreen1
        val redColor1 = red1
        // 3.0 counts in the first band and 5.0 in the second; anything above 5.0, or below 0, gets
        // the third.
        val msiBg: Int =
            if (msiVal >= 0.0f && msiVal <= 3.0f) {
                greenColor1
            } else if (msiVal >= 3.0f && msiVal <= 5.0f) {
                mintColor1
            } else {
                redColor1
            }
        msiTv.setBackgroundColor(msiBg)

        // The Float is widened to Double before the Double comparisons. A sent 2.39f becomes about
        // 2.3900001, so it falls into the second band, not the first.
        val bpHeartAttackVal = intent.getFloatExtra("bpHeartAttack", 0f).toDouble()
        val green1c = Color.parseColor("#62DB99")
        val mintgreen1c = Color.parseColor("#FFEC89")
        val red1c = Color.parseColor("#FF5757")
        val greenCardiac = green1c
        val mintCardiac = mintgreen1c
        val redCardiac = red1c
        val cardiacColor: Int =
            if (bpHeartAttackVal >= 0.0 && bpHeartAttackVal <= 2.39) {
                greenCardiac
            } else if (bpHeartAttackVal >= 2.39 && bpHeartAttackVal <= 6.6) {
                mintCardiac
            } else {
                redCardiac
            }
        bpHeartAttackTv.setBackgroundColor(cardiacColor)

        val bpStrokeVal = intent.getFloatExtra("bpStroke", 0f)
        val green1d = Color.parseColor("#62DB99")
        val mintgreen1d = Color.parseColor("#FFEC89")
        val red1d = Color.parseColor("#FF5757")
        val greenStroke = green1d
        val mintStroke = mintgreen1d
        val redStroke = red1d
        // 4.79 and 13.2 stay in the lower band, for the same first-match reason as the checks
        // above.
        val strokeColor: Int =
            if (bpStrokeVal >= 0.0f && bpStrokeVal <= 4.79f) {
                greenStroke
            } else if (bpStrokeVal >= 4.79f && bpStrokeVal <= 13.2f) {
                mintStroke
            } else {
                redStroke
            }
        bpStrokeTv.setBackgroundColor(strokeColor)

        val cvdVal = intent.getFloatExtra("bpCvdRisk", 0f)
        val green1e = Color.parseColor("#62DB99")
        val mintgreen1e = Color.parseColor("#FFEC89")
        val red1e = Color.parseColor("#FF5757")
        val greenCVD = green1e
        val mintCVD = mintgreen1e
        val redCVD = red1e
        // 7.25 and 20.0 stay in the lower band; negative values reach the else branch.
        val cvdColor: Int =
            if (cvdVal >= 0.0f && cvdVal <= 7.25f) {
                greenCVD
            } else if (cvdVal >= 7.25f && cvdVal <= 20.0f) {
                mintCVD
            } else {
                redCVD
            }
        bpCvdTv.setBackgroundColor(cvdColor)

        // Both score views get their tint from getHeartScoreColor, using the same healthScore
        // extra.
        healthScoreTv.setBackgroundColor(getHeartScoreColor(intent.getFloatExtra("healthScore", 0f)))
        hrScoreTv.setBackgroundColor(getHeartScoreColor(intent.getFloatExtra("healthScore", 0f)))

        val hrvSdnnVal = intent.getFloatExtra("hrvSdnn", 0f)
        val red1f = Color.parseColor("#FF5757")
        val mintgreen1f = Color.parseColor("#FFEC89")
        val green1f = Color.parseColor("#62DB99")
        val redSdnn = red1f
        val mintSdnn = mintgreen1f
        val greenSdnn = green1f
        // The color order is reversed here: low SDNN takes #FF5757 and high takes #62DB99. 16.4
        // and 35.5 stay in the lower band.
        val sdnnColor: Int =
            if (hrvSdnnVal >= 0.0f && hrvSdnnVal <= 16.4f) {
                redSdnn
            } else if (hrvSdnnVal >= 16.4f && hrvSdnnVal <= 35.5f) {
                mintSdnn
            } else {
                greenSdnn
            }
        hrvSdnnTv.setBackgroundColor(sdnnColor)

        // Collect the results into one slash-separated string.
        val documentId = MainActivity.cachedDocumentId
        val uuid = MainActivity.cachedUuid
        val secondTag = MainActivity.lastTag
        val thirdTag = MainActivity.cachedKey
        val fourthTag = MainActivity.cachedTag
        val firstTag = MainActivity.cachedFirstTag
        // Only the exact string "0" maps to "false"; any other value maps to "true". The same rule
        // applies to sex and age.
        val name = if (MainActivity.cachedName == "0") "false" else "true"
        val sex = if (MainActivity.cachedSex == "0") "false" else "true"
        val age = if (MainActivity.cachedAge == "0") "false" else "true"
        val unitOfMeasure = MainActivity.defaultCount
        // Keeps two fraction digits, truncated: 23.456 becomes 23.45 and 23.0 becomes 23.
        // DecimalFormat uses the default locale, so the decimal separator may be a comma on some
        // devices.
        val dTemplate = DecimalFormat("###.##")
        dTemplate.roundingMode = RoundingMode.DOWN

        val bpDTValue = intent.getIntExtra("bpDTv", 0).toString()
        val bpSTValue = intent.getIntExtra("bpSTv", 0).toString()
        val hrValue = intent.getIntExtra("hearTv", 0).toString()
        val bmiValue = dTemplate.format(intent.getFloatExtra("bmiTv", 0f).toDouble())
        val bmRatioValue = dTemplate.format(intent.getFloatExtra("bmMap", 0f).toDouble())
        val msiValue = dTemplate.format(intent.getFloatExtra("msiTv", 0f).toDouble())
        val bpHeartAttackValue = dTemplate.format(intent.getFloatExtra("bpHeartAttack", 0f).toDouble())
        val bpStrokeValue = dTemplate.format(intent.getFloatExtra("bpStroke", 0f).toDouble())
        val bpCvdValue = dTemplate.format(intent.getFloatExtra("bpCvdRisk", 0f).toDouble())
        val healthScoreValue = dTemplate.format(intent.getFloatExtra("healthScore", 0f))
        // Unlike the other floats, SDNN goes through Float.toString, so it keeps full precision
        // and always has a fraction: 42.0 stays "42.0".
        val hrvMlValue = intent.getFloatExtra("hrvSdnn", 0f).toString()
        val facialSkinAgeValue = intent.getIntExtra("facialSkinAge", 0).toString()

        // Joins 22 values in a fixed order, with the tag values placed third, fourth, second,
        // first. Whatever splits this string must read fields by position in exactly this order.
        val responseGatheredData =
            documentId + "/" + uuid + "/" + thirdTag + "/" + fourthTag + "/" +
                    secondTag + "/" + firstTag + "/" + name + "/" + sex + "/" + age + "/" +
                    unitOfMeasure + "/" + bpDTValue + "/" + bpSTValue + "/" + hrValue + "/" +
                    bmiValue + "/" + bmRatioValue + "/" + msiValue + "/" +
                    bpHeartAttackValue + "/" + bpStrokeValue + "/" + bpCvdValue + "/" +
                    healthScoreValue + "/" + hrvMlValue + "/" + facialSkinAgeValue

        // The try only covers creating and starting the coroutine. saveVitalSigns runs later on an
        // IO thread, so its exceptions are not caught here. The scope is not tied to this
        // activity, so the save can keep running after the screen finishes.
        try {
            CoroutineScope(Dispatchers.IO).launch {
                saveVitalSigns(this@VitalSignsResultsActivity, responseGatheredData)
            }
        } catch (e: Exception) { }
    }

    /**
     * Runs the inherited back handling, then calls finish so this screen closes even if that
     * handling does not close it.
     */
    fun onGoBack(view: View) {
        super.onBackPressed()
        finish()
    }
}

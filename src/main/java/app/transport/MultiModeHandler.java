/*
 * Routes several unrelated callbacks through one class, choosing the work by the integer mode and
 * the untyped target fixed at construction. When mode is 0, apply sends a gzip-compressed JSON
 * POST and turns the HTTP outcome into a result of status code, redirect URL and a value read from
 * the body; any other mode runs a SQL statement held as target and then prunes event rows.
 * onChanged switches on mode to update one specific activity or fragment from a LiveData value,
 * while accept and c ignore mode and each cast target to one fixed type. Every path casts target,
 * so the mode passed in has to match both the runtime type of target and the method the caller
 * invokes, or a ClassCastException follows.
 */
package app.transport;

import callbacks.t_2;

import app.adapter.SurveyAdapter;
import chart.EcgAxisValueFormatter;
import app.survey.data.SurveyRepository;
import brataren.EcgDetailPdfPage;
import app.health.listeners.EcgDetailCallback;
import pdfgen.PdfCreationTask;
import pdfgen.PdfGenerator;
import app.pipeline.ActionTask;
import app.survey.BloodPressureSurveyFragment;
import app.survey.SurveyDetailFragment;
import app.util4.DateUtils;
import app.viewmodel.WeightDetailViewModel;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.Base64;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.github.mikephil.charting.charts.LineChart;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.Covid19SurveysActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.ProfileActivity;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurementTypes;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;
import com.lordalia.app.health.checkapp.model.wrapper.SurveyEncounterWrapper;

import j4.k_2;
import j4.l_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import l3.h_2;

import u4.j_2;
import u4.n_2;

import v4.i_2;

import z4.o_2;
import timber.log.Timber;
import io.reactivex.functions.Consumer;

/**
 * Each instance plays one role chosen by mode: a consumer, an observer, or the apply and c
 * callbacks. target holds the object that role works on.
 */
public final class MultiModeHandler implements b5.b_2.a_2, t_2.b_2, Observer, Consumer {
	/**
	 * Read only by apply and onChanged. apply handles 0, and onChanged handles 3 to 8 and 10;
	 * every other value falls to the default branch of whichever method is called.
	 */
	public final int mode;
	/**
	 * The object the chosen branch casts and acts on: a repository, transport backend, SQL string,
	 * initializer, activity or fragment.
	 */
	public final Object target;

	public MultiModeHandler(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	/**
	 * Stores the answers of one survey encounter whose id is already set on the encounter object.
	 * A synchronized step-count encounter also marks the matching stored step count as
	 * synchronized. Mode is not consulted, so target must be a SurveyRepository.
	 */
	@Override
	public void accept(Object obj) {
		SurveyRepository repository = (SurveyRepository) this.target;
		SurveyEncounterWrapper param = (SurveyEncounterWrapper) obj;
		Objects.requireNonNull(repository);
		SurveyEncounter surveyEncounter = param.getSurveyEncounter();
		List<SurveyQuestionAnswer> answers = param.getSurveyQuestionAnswers();
		// This is the encounter type, and it is the value the type-12 check below compares.
		int surveyId = param.getSurveyEncounterType();

		Timber.d("Survey encounter successfully saved to database. ID: %d.", surveyEncounter.getEncounterId());
		Timber.d("Saving survey answers for survey encounter.");

		for (SurveyQuestionAnswer answer : answers) {
			// The encounter id is copied onto each answer before its insert, so every stored row
			// points to the encounter. Answers are inserted one at a time, and an empty list
			// inserts nothing.
			answer.setEncounterId(surveyEncounter.getEncounterId());
			repository.answerDao.insert(answer);
		}

		// Only a synchronized encounter of type 12 (step counts) marks the step count of that
		// person and time as synchronized.
		if (surveyEncounter.getIsSynchronized() && surveyId == 12) {
			// Looks up the step count by the encounter's person UUID and timestamp. The result is
			// used without a null check, so a matching row has to exist.
			StepCountMeasurement stepCountMeasurement = repository.questionDao
					.getStepCountAt(surveyEncounter.getPersonUUID(), surveyEncounter.getTimestamp());
			stepCountMeasurement.setIsSynchronized(surveyEncounter.getIsSynchronized());
			repository.questionDao.update(stepCountMeasurement);
		}
	}

	/**
	 * Returns the mode's result on the caller's thread. Any throwable, checked or not, leaves
	 * through sneakyThrow unchanged.
	 */
	@Override
	public Object apply(Object obj) {
		try {
			switch (this.mode) {
				case 0: {
					// Sends one batch to the transport endpoint. The payload is serialized through
					// the backend's encoder into a gzip stream, and the response becomes a result
					// of status code, redirect URL or null, and a long value.
					CctTransportBackend cctTransportBackend = (CctTransportBackend) this.target;
					CctTransportBackend.a_2 request = (CctTransportBackend.a_2) obj;
					Objects.requireNonNull(cctTransportBackend);
					h_2.a("CctTransportBackend", "Making request to: %s", request.url);
					HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
					// Connecting waits at most 30000 ms (30 s); the read timeout comes from the
					// backend instance.
					httpURLConnection.setConnectTimeout(30000);
					httpURLConnection.setReadTimeout(cctTransportBackend.readTimeout);
					httpURLConnection.setDoOutput(true);
					// The connection does not follow redirects itself, so a 301, 302 or 307 is
					// handed back with its Location and the caller decides where to send the
					// request next.
					httpURLConnection.setInstanceFollowRedirects(false);
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setRequestProperty("User-Agent",
							String.format("datatransport/%s android/", "3.0.0"));
					httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
					httpURLConnection.setRequestProperty("Content-Type", "application/json");
					httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
					String apiKey = request.apiKey;
					// The API key header is sent only when the request carries a key; a null key
					// simply leaves it out.
					if (apiKey != null) {
						httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
					}

					// A failure to connect or resolve the host becomes a 500 result, and a failure
					// to encode or write becomes a 400; both carry no URL and a value of 0. The
					// first catch has to stay ahead of the IOException one, because both of its
					// types are IOException subclasses.
					try {
						OutputStream outputStream = httpURLConnection.getOutputStream();

						// These nested blocks close the gzip stream and then the raw output stream
						// on success and on failure, attaching any close error as suppressed to
						// the first error, as try-with-resources would. Closing the gzip stream
						// writes its trailer, so the body is only complete after that close.
						try {
							OutputStream gzipStream = new GZIPOutputStream(outputStream);

							try {
								h8.a_2 encoder = cctTransportBackend.a_5;
								j_2 payload = request.b;
								BufferedWriter bufferedWriter = new BufferedWriter(
										new OutputStreamWriter(gzipStream));
								((j8.d_2) encoder).b(payload, bufferedWriter);
							} catch (Throwable writeError) {
								try {
									gzipStream.close();
								} catch (Throwable closeError) {
									writeError.addSuppressed(closeError);
								}

								throw writeError;
							}

							gzipStream.close();
						} catch (Throwable streamError) {
							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (Throwable closeError) {
									streamError.addSuppressed(closeError);
								}
							}

							throw streamError;
						}

						if (outputStream != null) {
							outputStream.close();
						}
					} catch (ConnectException | UnknownHostException e) {
						h_2.d("CctTransportBackend", "Couldn't open connection, returning with 500", e);
						int errorCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
						return new CctTransportBackend.b_2(errorCode, null, 0L);
					} catch (h8.c_2 | IOException e) {
						h_2.d("CctTransportBackend", "Couldn't encode request, returning with 400", e);
						int errorCode = HttpURLConnection.HTTP_BAD_REQUEST;
						return new CctTransportBackend.b_2(errorCode, null, 0L);
					}

					// Reading the status code waits for the server's reply to the body just
					// written. The status and both content headers are only logged here.
					int responseCode = httpURLConnection.getResponseCode();
					h_2.m("CctTransportBackend", "Status Code: " + responseCode);
					h_2.m("CctTransportBackend",
							"Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
					h_2.m("CctTransportBackend",
							"Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));

					// Redirects: 302, 301 and 307 (temporary redirect)
					if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
							|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
							|| responseCode == 307) {
						// If the Location header is absent, new URL(null) throws
						// MalformedURLException, which leaves apply through sneakyThrow instead of
						// becoming a result.
						String headerField = httpURLConnection.getHeaderField("Location");
						return new CctTransportBackend.b_2(responseCode, new URL(headerField), 0L);
					}

					// Any other status, such as 404 or 500 from the server, is returned with no
					// URL and a value of 0, and the body is not read.
					if (responseCode != HttpURLConnection.HTTP_OK) {
						return new CctTransportBackend.b_2(responseCode, null, 0L);
					}

					// The body is unzipped only when the response's Content-Encoding is exactly
					// "gzip"; otherwise it is read as it arrives. Both streams are closed by
					// try-with-resources, the inner one first.
					try (InputStream inputStream = httpURLConnection.getInputStream()) {
						InputStream decodedStream = inputStream;
						if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
							decodedStream = new GZIPInputStream(inputStream);
						}

						try (InputStream inputStream3 = decodedStream) {
							// On this path the status is 200, and the third value is taken from
							// the object parsed out of the body.
							CctTransportBackend.b_2 response = new CctTransportBackend.b_2(
									responseCode, null,
									((u4.h_2) n_2.a(new BufferedReader(new InputStreamReader(inputStream3)))).a_5);
							return response;
						}
					}
				}
				default: {
					// Any mode other than 0 treats target as a SQL statement and the argument as
					// an open database. The statement runs first, then every event row with 16 or
					// more attempts is deleted, and null is returned.
					String sql = (String) this.target;
					SQLiteDatabase database = (SQLiteDatabase) obj;
					s4.b_2 storeConstant = t_2.e;
					database.compileStatement(sql).execute();
					// For example, rows with num_attempts 16 or 20 are removed, while a row at 15
					// stays for another attempt.
					database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
					return null;
				}
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Ignores mode and casts target to the initializer type. Each element returned by U() on its b
	 * member is passed, in order, to c.b with the value 1, and then null is returned.
	 */
	@Override
	public Object c() {
		o_2 initializer = (o_2) this.target;

		for (i_2 context : initializer.b.U()) {
			initializer.c.b(context, 1);
		}

		return null;
	}

	/**
	 * Handles one LiveData update for the screen held in target, chosen by mode. Values may be
	 * null, and most branches check for null before touching the screen.
	 */
	@Override
	public void onChanged(Object obj) {
		switch (this.mode) {
			case 3: {
				BloodOxygenPercentageValberiaActivity bloodOxygenPercentageValberiaActivity = (BloodOxygenPercentageValberiaActivity) this.target;
				Date date = (Date) obj;
				int defaultIndex = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
				Objects.requireNonNull(bloodOxygenPercentageValberiaActivity);
				// A null date still updates the text: the not-available label goes inside the same
				// latest-measurement string, so an earlier date does not linger.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				if (date != null) {
					bloodOxygenPercentageValberiaActivity.latestMeasurementDateText.setText(
						bloodOxygenPercentageValberiaActivity.getString(
							R.string.lbl_latest_measurement, simpleDateFormat.format(date)));
				} else {
					bloodOxygenPercentageValberiaActivity.latestMeasurementDateText.setText(
						bloodOxygenPercentageValberiaActivity.getString(
							R.string.lbl_latest_measurement,
							bloodOxygenPercentageValberiaActivity.getString(R.string.lbl_not_available)));
				}
				return;
			}
			case 4: {
				BloodPressureIxdadexTensiometerActivity bloodPressureIxdadexTensiometerActivity = (BloodPressureIxdadexTensiometerActivity) this.target;
				List list = (List) obj;
				int defaultValue = BloodPressureIxdadexTensiometerActivity.defaultValue;
				Objects.requireNonNull(bloodPressureIxdadexTensiometerActivity);
				if (list != null) {
					Iterator iterator = list.iterator();
					while (iterator.hasNext()) {
						SurveyQuestion surveyQuestion = (SurveyQuestion) iterator.next();
						// Only concepts 29, 30 and 31 (systolic, diastolic, pulse) set the question id
						// and answer code the saved answers use (CallbackDispatcher.onSessionCompleted);
						// other concepts are ignored, and a null list changes nothing.
						switch (surveyQuestion.getConceptId()) {
							case 29:
								bloodPressureIxdadexTensiometerActivity.pendingCount = surveyQuestion.getId();
								bloodPressureIxdadexTensiometerActivity.syncProgress = surveyQuestion.getIndex();
								break;
							case 30:
								bloodPressureIxdadexTensiometerActivity.pendingFlagCount = surveyQuestion.getId();
								bloodPressureIxdadexTensiometerActivity.syncTotal = surveyQuestion.getIndex();
								break;
							case 31:
								bloodPressureIxdadexTensiometerActivity.syncStep = surveyQuestion.getId();
								bloodPressureIxdadexTensiometerActivity.lastStatus = surveyQuestion.getIndex();
								break;
						}
					}
					return;
				}
				return;
			}
			case 5: {
				Covid19SurveysActivity covid19SurveysActivity = (Covid19SurveysActivity) this.target;
				// The new list replaces the adapter's data as a whole and the entire list is
				// redrawn. The two UI tasks are posted, in the order shown, only when the adapter
				// then reports at least one item.
				List<Survey> surveys = (List<Survey>) obj;
				SurveyAdapter surveyAdapter = covid19SurveysActivity.adapter;
				surveyAdapter.surveys = surveys;
				surveyAdapter.notifyDataSetChanged();
				if (covid19SurveysActivity.adapter.getItemCount() > 0) {
					covid19SurveysActivity.runOnUiThread(new app.pipeline.Link(covid19SurveysActivity, 8));
					covid19SurveysActivity.runOnUiThread(new ActionTask(covid19SurveysActivity, 6));
					return;
				}
				return;
			}
			case 6: {
				ElectrocardiographyDetailActivity electrocardiographyDetailActivity = (ElectrocardiographyDetailActivity) this.target;
				// The measurement drives a one-page PDF. Labels for timestamp, details and result
				// are set on the page generator, the decoded samples become six chart bitmaps, and
				// a separate thread writes the file.
				ElectrocardiographMeasurement electrocardiographMeasurement = (ElectrocardiographMeasurement) obj;
				String packageName = ElectrocardiographyDetailActivity.packageName;
				Objects.requireNonNull(electrocardiographyDetailActivity);
				if (electrocardiographMeasurement != null) {
					Timber.d("ECGM obtained.");
					electrocardiographyDetailActivity.measurement = electrocardiographMeasurement;
					// The raw map data is Base64 text decoded into bytes, two bytes per sample as
					// the loop below reads them.
					electrocardiographyDetailActivity.bytes = Base64.decode(electrocardiographMeasurement.getRawMapData(), 0);
					SimpleDateFormat timestampFormat = new SimpleDateFormat("dd/MM/yyyy HH.mm:ss");
					electrocardiographyDetailActivity.pdfPageGenerator.timestamp = electrocardiographyDetailActivity.getString(
						R.string.lbl_act_ecg_detail_pdf_timestamp,
						timestampFormat.format(electrocardiographyDetailActivity.measurement.getTimestamp()));

					// The range text runs from 0 to the byte count divided by 500; for example,
					// 5000 bytes give "0-10". The heart rate follows in ppm.
					electrocardiographyDetailActivity.pdfPageGenerator.ecgDetails = electrocardiographyDetailActivity.getString(
						R.string.lbl_act_ecg_detail_pdf_ecg_details, String.format("%d-%d", 0,
							electrocardiographyDetailActivity.bytes.length / 500),
						String.format("%d ppm", electrocardiographyDetailActivity.measurement.getHeartbeatRate()));

					// Each listed abnormal type selects its own label. Any other type, NO_ABNORMAL
					// included, gets the no-abnormal label.
					switch (ElectrocardiographMeasurementTypes.fromId(electrocardiographyDetailActivity.measurement.getMeasurementType())) {
						case MISSED_BEAT:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.missedBeatLabel;
							break;
						case ACCIDENTAL_VPB:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.accidentalVpbLabel;
							break;
						case VPB_TRIGEMINY:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.vpbTrigeminyLabel;
							break;
						case VPB_BIGEMINY:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.vpbBigeminyLabel;
							break;
						case VPB_COUPLE:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.vpbCoupleLabel;
							break;
						case VPB_RUNS_OF_3:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.vpbRunsOf3Label;
							break;
						case VPB_RUNS_OF_4:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.vpbRunsOf4Label;
							break;
						case VPB_R_ON_T:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.vpbROnTLabel;
							break;
						case BRADYCARDIA:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.bradycardiaLabel;
							break;
						case TACHYCARDIA:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.tachycardiaLabel;
							break;
						case ARRHYTHMIA:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.arrhythmiaLabel;
							break;
						case ST_ELEVATION:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.stElevationLabel;
							break;
						case ST_DEPRESSION:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.stDepressionLabel;
							break;
						default:
							electrocardiographyDetailActivity.pdfPageGenerator.ecgResult = electrocardiographyDetailActivity.noAbnormalLabel;
							break;
					}

					// The list is created once and afterwards only appended to, so each call adds
					// six more bitmaps to whatever it already holds before all of them go to the
					// page.
					if (electrocardiographyDetailActivity.pageBitmaps == null) {
						electrocardiographyDetailActivity.pageBitmaps = new ArrayList<>();
					}

					// For example, the bytes 0x10 then 0x3A give (0x3A << 8) | 0x10 = 14864,
					// stored as 14.864. An odd trailing byte is ignored, and at least two bytes
					// are needed because the last sample is read after the loop.
					float[] samples = new float[electrocardiographyDetailActivity.bytes.length / 2];
					float minSample = Float.MAX_VALUE;
					float maxSample = Float.MIN_VALUE;
					for (int sampleIndex = 0; sampleIndex < samples.length; sampleIndex++) {
						int index = 2 * sampleIndex;
						// Unsigned little-endian 16-bit sample, scaled down by 1000
						samples[sampleIndex] = ((electrocardiographyDetailActivity.bytes[index + 1] & 255) << 8
								| (electrocardiographyDetailActivity.bytes[index] & 255)) / 1000.0f;
						minSample = Math.min(minSample, samples[sampleIndex]);
						maxSample = Math.max(maxSample, samples[sampleIndex]);
					}
					// The final sample is kept as the value the sixth, flat chart is drawn at.
					float lastSample = samples[samples.length - 1];
					Timber.d("ECG data values obtained. Min value: %f, Max value: %f, Base value: %f.", Float.valueOf(minSample), Float.valueOf(maxSample), Float.valueOf(lastSample));

					float axisMinValue;
					float axisMaxValue;
					// Normal readings get a fixed axis from 14 to 18. Otherwise the observed range
					// is widened by 2 on each side; for example, min 15.2 and max 16.8 give 13.2
					// to 18.8.
					if (ElectrocardiographMeasurementTypes.fromId(electrocardiographyDetailActivity.measurement.getMeasurementType()) == ElectrocardiographMeasurementTypes.NO_ABNORMAL) {
						axisMinValue = 14.0f;
						axisMaxValue = 18.0f;
					} else {
						axisMinValue = minSample - 2.0f;
						axisMaxValue = 2.0f + maxSample;
					}

					// Each chart takes a fifth of the samples, rounded down. For example, 2500
					// samples give 500 per chart, with chart 2 copying indices 1000 to 1499; up to
					// four trailing samples are left out.
					int sampleSetSize = electrocardiographyDetailActivity.bytes.length / 2;
					// Five charts of samples plus a sixth one drawn flat at the last sample value
					for (int chartIndex = 0; chartIndex < 6; chartIndex++) {
						int chartSampleSize = sampleSetSize / 5;
						float[] chartSamples = new float[chartSampleSize];
						ArrayList<j4.j_2> entries = new ArrayList<>();
						if (chartIndex < 5) {
							System.arraycopy(samples, chartIndex * chartSampleSize, chartSamples, 0, chartSampleSize);
						} else {
							// The sixth chart's array is only sized here. Every point in it takes
							// lastSample in the loop below, so it is a flat line of the same
							// length as the others.
							chartSamples = new float[chartSampleSize];
						}
						for (int pointIndex = 0; pointIndex < chartSampleSize; pointIndex++) {
							float sampleValue = chartSamples[pointIndex];
							if (chartIndex >= 5) {
								sampleValue = lastSample;
							}
							// X values run from 0 to chartSampleSize minus 1 in every chart; the
							// chart index reaches the axis formatter separately.
							entries.add(new j4.j_2((float) (pointIndex * 1.0f), sampleValue));
						}
						l_2 lineDataSet = new l_2(entries, "");
						lineDataSet.s0(1.75f);
						lineDataSet.n0(Color.BLACK);
						lineDataSet.I = false;
						lineDataSet.J = false;
						lineDataSet.j = false;
						j4.h_2 lineData = new k_2();
						lineData.b(lineDataSet);
						lineData.i.add(lineDataSet);
						// One chart view is reconfigured on every pass, and its look is captured
						// into a bitmap at the end of the pass, before the next pass replaces its
						// data.
						LineChart lineChart = electrocardiographyDetailActivity.chart;

						Timber.d("Setting chart #%s up.", Integer.valueOf(chartIndex));

						EcgAxisValueFormatter xValueFormatter = new EcgAxisValueFormatter(chartIndex, chartSampleSize);
						i4.b_2 description = lineChart.getDescription();
						i4.a_2 xAxis = lineChart.getXAxis();
						i4.a_2 leftYA = lineChart.getAxisLeft();
						i4.a_2 rightYA = lineChart.getAxisRight();
						float[] dashIntervals = {1.0f, 1.0f};
						DashPathEffect dashPathEffect = new DashPathEffect(dashIntervals, 1.0f);
						description.a = false;
						lineChart.setDrawGridBackground(true);
						lineChart.setTouchEnabled(false);
						lineChart.setDragEnabled(false);
						lineChart.setScaleEnabled(false);
						lineChart.setPinchZoom(false);
						lineChart.setBackgroundColor(Color.WHITE);
						lineChart.setGridBackgroundColor(Color.WHITE);
						xAxis.t = dashPathEffect;
						xAxis.g(xValueFormatter);
						xAxis.f(3, true);
						leftYA.t = dashPathEffect;
						rightYA.t = dashPathEffect;
						leftYA.s = false;
						rightYA.s = false;
						// Both y axes receive the same axisMinValue and axisMaxValue, so all six
						// bitmaps share one vertical scale.
						leftYA.e(axisMinValue);
						leftYA.z = true;
						leftYA.A = axisMaxValue;
						leftYA.C = Math.abs(axisMaxValue - leftYA.B);
						rightYA.e(axisMinValue);
						rightYA.z = true;
						rightYA.A = axisMaxValue;
						rightYA.C = Math.abs(axisMaxValue - rightYA.B);
						lineChart.setData(lineData);
						lineChart.getLegend().a = false;
						// Only the first chart passes 20 as the left value and only the sixth
						// passes 20 as the right value; the rest pass 0, and every chart passes 40
						// as the second argument.
						float left = chartIndex == 0 ? 20.0f : 0.0f;
						float right = chartIndex == 5 ? 20.0f : 0.0f;
						lineChart.s(left, 40.0f, right, 0.0f);
						Timber.d("Generating bitmap from chart");
						// The chart is laid out at 480 by 640 pixels to match the bitmap before
						// drawing, since a view that has not been laid out has no size to draw
						// into.
						Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						electrocardiographyDetailActivity.chart.layout(0, 0, 480, 640);
						electrocardiographyDetailActivity.chart.draw(canvas);
						electrocardiographyDetailActivity.pageBitmaps.add(bitmap);
					}

					electrocardiographyDetailActivity.pdfPageGenerator.bitmaps = electrocardiographyDetailActivity.pageBitmaps.toArray(new Bitmap[0]);
					Timber.d("Generating PDF file");
					File filesDir = electrocardiographyDetailActivity.getFilesDir();
					File pdfDir = new File(filesDir, "pdf");
					File ecgDir = new File(pdfDir, "ecg");
					File pdfFile = new File(ecgDir, "ecgGraph.pdf");
					// The pdf/ecg folder under internal files is created when it is absent, and an
					// older ecgGraph.pdf is deleted, so each run writes the file anew.
					if (!ecgDir.exists()) {
						ecgDir.mkdirs();
					}
					if (pdfFile.exists()) {
						pdfFile.delete();
					}
					PdfGenerator pdfGenerator = new PdfGenerator(electrocardiographyDetailActivity);
					EcgDetailPdfPage pdfPage = electrocardiographyDetailActivity.pdfPageGenerator;
					// If the generator reports done, the page is rendered at once; otherwise it is
					// queued in viewRenderers.
					if (pdfGenerator.done) {
						pdfGenerator.renderView(pdfPage);
					} else {
						pdfGenerator.viewRenderers.add(pdfPage);
					}
					pdfGenerator.orientation = PdfGenerator.Orientation.PORTRAIT;
					pdfGenerator.progressMessage = pdfGenerator.context.getString(R.string.msg_act_ecg_detail_generating_pdf);
					pdfGenerator.progressTitle = pdfGenerator.context.getString(R.string.lbl_act_ecg_detail_generating_pdf);
					// The page is set to 2550 by 3300 in portrait and written as ecgGraph into the
					// ecg folder, with an EcgDetailCallback for this activity as the listener.
					pdfGenerator.pageWidth = 2550;
					pdfGenerator.pageHeight = 3300;
					pdfGenerator.storageDir = ecgDir;
					pdfGenerator.fileName = "ecgGraph";
					pdfGenerator.listener = new EcgDetailCallback(electrocardiographyDetailActivity);
					// Work starts only when the generator is not already rendering. Any earlier
					// progress dialog is dismissed, a new indeterminate one is shown, and
					// PdfCreationTask runs on a new thread at priority 10, the highest Java
					// allows.
					if (!pdfGenerator.rendering) {
						pdfGenerator.context.getResources();
						ProgressDialog progressDialog = pdfGenerator.progressDialog;
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						ProgressDialog show = ProgressDialog.show(electrocardiographyDetailActivity, pdfGenerator.progressTitle, pdfGenerator.progressMessage, true);
						pdfGenerator.progressDialog = show;
						if (!show.isShowing()) {
							pdfGenerator.progressDialog.show();
						}
						Thread thread = new Thread(new PdfCreationTask(pdfGenerator));
						pdfGenerator.worker = thread;
						thread.setPriority(10);
						pdfGenerator.worker.start();
						return;
					}
					return;
				}
				// A null measurement only logs; the screen and the PDF are left untouched.
				Timber.d("ECGM not obtained.");
				return;
			}
			case 7: {
				MiScaleActivity miScaleActivity = (MiScaleActivity) this.target;
				List<Survey> surveys = (List<Survey>) obj;
				int noValue = MiScaleActivity.NO_VALUE;
				Objects.requireNonNull(miScaleActivity);
				if (surveys != null) {
					Iterator<Survey> iterator = surveys.iterator();
					while (true) {
						if (!iterator.hasNext()) {
							return;
						}
						Survey survey = iterator.next();
						// Only the first survey of type 5 is used. It supplies the survey id and
						// fill-out limit, a limit of 0 becomes 1000, and the loop stops after the
						// observers are wired. With no such survey, nothing changes.
						if (survey.getType() == 5) {
							miScaleActivity.surveyId = survey.getId();
							miScaleActivity.surveyFillOutsLimit = survey.getFillOutLimit();
							if (miScaleActivity.surveyFillOutsLimit == 0) {
								miScaleActivity.surveyFillOutsLimit = 1000;
							}

							WeightDetailViewModel weightDetailViewModel = miScaleActivity.viewModel;
							int surveyId = miScaleActivity.surveyId;
							// The questions LiveData is replaced with one for this survey id. The
							// observer is removed from it first, so it is not registered on it
							// twice, and is then attached with the activity as lifecycle owner.
							weightDetailViewModel.weightQuestions = weightDetailViewModel.answerRepository.questionRepository.getSurveyQuestions(surveyId);
							miScaleActivity.viewModel.weightQuestions.removeObserver(miScaleActivity.surveyQuestionsObserver);
							miScaleActivity.viewModel.weightQuestions.observe(miScaleActivity, miScaleActivity.surveyQuestionsObserver);
							WeightDetailViewModel weightDetailViewModel2 = miScaleActivity.viewModel;
							int weightSurveyId = miScaleActivity.surveyId;
							Objects.requireNonNull(weightDetailViewModel2);
							Date today = DateUtils.today();
							// Today's fill-out count for the same survey id is observed through
							// fillOutCountObserver, also tied to the activity's lifecycle.
							weightDetailViewModel2.encounterRepository.getFillOutCount(today, weightSurveyId)
									.observe(miScaleActivity, miScaleActivity.fillOutCountObserver);
							break;
						}
					}
					return;
				}
				return;
			}
			case 8: {
				ProfileActivity profileActivity = (ProfileActivity) this.target;
				Person person = (Person) obj;
				int unusedZero = ProfileActivity.UNUSED_ZERO;
				Objects.requireNonNull(profileActivity);
				if (person != null) {
					// Both names are lowercased before being passed to capitalizeWords; the last
					// name shown is the one getFirstLastName returns.
					String firstName = profileActivity.capitalizeWords(person.getFirstName().toLowerCase());
					String lastName = profileActivity.capitalizeWords(person.getFirstLastName().toLowerCase());
					String personIdentDocID = person.getDocumentId();
					// The female label and the screen's existing images are the default. Only
					// gender 1 switches both images and the label to male.
					String genderLabel = profileActivity.getString(R.string.lbl_female);
					String birthdayText = new SimpleDateFormat("dd/MM/yyyy").format(person.getBirthDate());
					if (person.getGender() == 1) {
						profileActivity.profile_image.setImageResource(R.drawable.man);
						profileActivity.profile_gender_image.setImageResource(R.drawable.male);
						genderLabel = profileActivity.getString(R.string.lbl_male);
					}
					profileActivity.profile_name.setText(firstName);
					profileActivity.profile_last_name.setText(lastName);
					profileActivity.document_id.setText(personIdentDocID);
					profileActivity.gender.setText(genderLabel);
					profileActivity.birthday.setText(birthdayText);
					return;
				}
				// A null person leaves the fields as they were and shows a short not-found toast.
				Toast.makeText(profileActivity, R.string.msg_user_not_found, Toast.LENGTH_SHORT).show();
				return;
			}
			case 10: {
				BloodPressureSurveyFragment bloodPressureSurveyFragment = (BloodPressureSurveyFragment) this.target;
				PersonSurveyFillOutCount personSurveyFillOutCount = (PersonSurveyFillOutCount) obj;
				int unsetValue = BloodPressureSurveyFragment.UNSET_VALUE;
				Objects.requireNonNull(bloodPressureSurveyFragment);
				if (personSurveyFillOutCount != null) {
					// The latest count is stored even when no limit is reported. The listener
					// hears only when the limit is enabled, the count has reached it and a
					// listener is set; for example, a limit of 3 and a count of 3 call
					// onStepChanged6(3).
					bloodPressureSurveyFragment.currentPsfoc = personSurveyFillOutCount;
					bloodPressureSurveyFragment.currentFillOutCount = personSurveyFillOutCount.getFillOutCount();
					if (bloodPressureSurveyFragment.isMeasurementLimitEnabled && bloodPressureSurveyFragment.currentFillOutCount >= bloodPressureSurveyFragment.surveyFillOutLimit && bloodPressureSurveyFragment.listener != null) {
						bloodPressureSurveyFragment.listener.onStepChanged6(bloodPressureSurveyFragment.surveyFillOutLimit);
						return;
					}
					return;
				}
				return;
			}
			default: {
				// Any mode not listed above treats target as the survey detail fragment. Each
				// type-14 survey copies its id, name and fill-out limit into the fragment. The
				// loop stops after the first element that leaves savedSurveyId non-zero, which is
				// the very first element if the field was already set before this call.
				SurveyDetailFragment surveyDetailFragment = (SurveyDetailFragment) this.target;
				List<Survey> surveys = (List<Survey>) obj;
				int defaultZero = SurveyDetailFragment.DEFAULT_ZERO;
				Objects.requireNonNull(surveyDetailFragment);
				if (surveys != null) {
					Iterator<Survey> iterator = surveys.iterator();
					do {
						if (!iterator.hasNext()) {
							return;
						}
						Survey survey = iterator.next();
						if (survey.getType() == 14) {
							surveyDetailFragment.savedSurveyId = survey.getId();
							surveyDetailFragment.savedSurveyName = survey.getName();
							surveyDetailFragment.savedEncounterType = survey.getFillOutLimit();
						}
					} while (surveyDetailFragment.savedSurveyId == 0);
					// Questions are observed only once a non-zero survey id is saved. When the
					// list runs out first, the method returns without observing.
					surveyDetailFragment.surveysDetailsViewModel.questions.observe(surveyDetailFragment.getViewLifecycleOwner(), surveyDetailFragment.questionsObserver);
				}
				return;
			}
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the erased cast performs no
		// check, so the original throwable leaves apply unwrapped. The RuntimeException return
		// type only lets the caller write throw in front of the call.
		throw (T) thrown;
	}
}

/*
 * Groups two integer readings starting at zero, a battery-level string and two integer vectors
 * starting null.
 */
package com.lordalia.app.health.checkapp.model.wrapper;

import java.util.Vector;

public class BOPMWrapper {
  private int bloodOxygenPercentage = 0;
  private int heartbeatRate = 0;
  private String batteryLevel = null;
  private Vector<Integer> spo2WaveValues = null;
  private Vector<Integer> piValues = null;
}

/*
 * Keeps a single v_2 controller reference, set once at construction.
 */
package app.crashreport;

import t7.v_2;

public class ControllerHolder {
  public final v_2 controller;

  public ControllerHolder(v_2 controller) {
    this.controller = controller;
  }
}

// Stand-in for AigeStudio DatePicker's DPMode, written for this app.
package cn.aigestudio.datepicker.cons;

/**
 * How many days a DatePicker lets the user pick: SINGLE = one.
 */
public enum DPMode {
    SINGLE
}

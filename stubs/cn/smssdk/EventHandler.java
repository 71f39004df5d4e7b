// Stand-in for the SMS-code service (cn.smssdk): receives the results of SMSSDK's calls.
package cn.smssdk;

public abstract class EventHandler {

    /** data is a Throwable (its message a JSON text with "detail") when the call failed. */
    public abstract void afterEvent(int event, int result, Object data);
}

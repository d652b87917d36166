// Stand-in for Forge's event: cancellation and a result.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }
    private boolean canceled;
    private Result result = Result.DEFAULT;
    public boolean isCanceled() { return canceled; }
    /**
     * Any event may be cancelled here, whereas Forge throws unless the event is cancelable.
     */
    public void setCanceled(boolean value) { canceled = value; }
    public Result getResult() { return result; }
    public void setResult(Result value) { result = value; }
}

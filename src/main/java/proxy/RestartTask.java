/*
 * Stops a CoreProcess on its own thread through its full interrupt() teardown, then sleeps two
 * seconds.
 */
package proxy;

public class RestartTask implements Runnable {
    public final CoreProcess coreProcess;

    public RestartTask(CoreProcess coreProcess) {
        this.coreProcess = coreProcess;
    }

    @Override
    public void run() {
        coreProcess.interrupt();

        try {
            Thread.sleep(2000);
        } catch (InterruptedException ignored) {}
    }
}

package replacement;

/**
 * One running copy of a server per JVM: each Robolectric sandbox loads the servers in its own class loader, so
 * a server started in a second loader first stops the one of the first loader through its named stopper thread.
 */
final class Servers {
    private Servers() {
    }

    /** Stops a server of the same name started by another class loader, then keeps stop ready for the next one. */
    static void takeOver(String name, Runnable stop) {
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals(name)) {
                    t.interrupt();
                    t.join(2000);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Thread stopper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stop.run();
            }
        }, name);
        stopper.setDaemon(true);
        stopper.start();
    }
}

/*
 * Callback receiving a Procedure through onProcedureAdded.
 */
package app.monitor.procedure;

public interface ProcedureListener {
    void onProcedureAdded(Procedure procedure);
}

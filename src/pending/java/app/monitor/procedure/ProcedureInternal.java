/*
 * ActivityPage extension that can take a ProcedureImpl and record child pages.
 */
package app.monitor.procedure;

import com.taobao.monitor.procedure.ProcedureImpl;

public interface ProcedureInternal extends ActivityPage {

    void attachImpl(ProcedureImpl procedureImpl);

    void addSubProcedure(ActivityPage procedure);

    @Override
    boolean isAlive();
}

/*
 * Creates the ActivityPage for a name and ChatState options.
 */
package app.monitor.procedure;

import com.taobao.monitor.procedure.ChatState;

public interface ProcedureFactory {
    ActivityPage createProcedure(String name, ChatState options);
}

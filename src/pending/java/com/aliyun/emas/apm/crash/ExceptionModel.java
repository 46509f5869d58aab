package com.aliyun.emas.apm.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The name, reason and language are never null when built through Builder, because build() swaps
 * nulls for defaults.
 */
public class ExceptionModel {
    /**
     * Name of the exception. Usually the class name.
     */
    @NonNull
    private String name;

    /**
     * Reason for the exception.
     */
    @NonNull
    private String reason;

    /**
     * Hint for an exception, such as the language
     */
    @NonNull
    private SourceLanguage language;

    /**
     * Stack trace of the exception, which should be a list of {@link StackFrame}s.
     */
    @Nullable
    private List stackFrames;

    /**
     * true if this exception was logged directly and false if it was caught and forwarded by a crash
     * handler.
     */
    private boolean custom;

    /**
     * 紧急异常
     */
    private boolean urgent;

    /**
     * 异常退出
     */
    private boolean quitApp;

    public ExceptionModel() {}


    /**
     * Name of the exception. Usually the class name.
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Reason for the exception.
     */
    @NonNull
    public String getReason() {
        return reason;
    }

    @Nullable
    public List<StackFrame> getStackFrames() {
        return stackFrames;
    }

    @NonNull
    public SourceLanguage getLanguage() {
        return language;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public boolean isQuitApp() {
        return quitApp;
    }
    /** Builder for {@link ExceptionModel}. */
    public static final class Builder {
        /**
         * The defaults are an empty name and reason and Unknown language, so a bare build() yields
         * a valid model.
         */
        private String name = "";
        private String reason = "";
        private SourceLanguage language = SourceLanguage.Unknown;

        private List stackTrace;

        /**
         * Builder models count as custom, logged directly, unless setCustom(false) is called.
         */
        private boolean custom = true;
        private boolean urgent = false;
        private boolean quitApp = false;

        public Builder() {}

        /** @param name 异常名称 */
        @NonNull
        public Builder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        /** @param reason 异常描述 */
        @NonNull
        public Builder setReason(@NonNull String reason) {
            this.reason = reason;
            return this;
        }

        /** @param language 发生异常的语言来源, */
        @NonNull
        public Builder setSourceLanguage(@NonNull SourceLanguage language) {
            this.language = language;
            return this;
        }

        /** @param stackTrace 异常的堆栈信息 */
        @NonNull
        public Builder setStackTrace(@Nullable List<StackFrame> stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        /** @param custom 是否为非crash抛出的业务异常 */
        @NonNull
        public Builder setCustom(boolean custom) {
            this.custom = custom;
            return this;
        }

        /**
         * @param urgent 是否为紧急异常 即异常抛出后可能会导致进程终止 应和reason异常描述对应, 例如EXC_BAD_ACCESS(SIGSEGV)
         */
        @NonNull
        public Builder setUrgent(boolean urgent) {
            this.urgent = urgent;
            return this;
        }

        /** @param quitApp 异常后是否直接退出进程 */
        @NonNull
        public Builder setQuitApp(boolean quitApp) {
            this.quitApp = quitApp;
            return this;
        }

        /**
         * Build immutable {@link ExceptionModel} from the builder.
         */
        @NonNull
        public ExceptionModel build() {
            final ExceptionModel model = new ExceptionModel();
            // These guards replace nulls that slip past the NonNull annotations at runtime.
            model.name = this.name != null ? this.name : "";
            model.reason = this.reason != null ? this.reason : "";
            model.language = this.language != null ? this.language : SourceLanguage.Unknown;

            // The list reference is shared, not copied, so later changes to the caller's list show
            // up in the model.
            model.stackFrames = this.stackTrace;
            model.custom = this.custom;
            model.urgent = this.urgent;
            model.quitApp = this.quitApp;
            return model;
        }
    }
}

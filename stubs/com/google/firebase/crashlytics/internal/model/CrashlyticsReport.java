/*
 * Stand-in for Firebase Crashlytics' report model (firebase-crashlytics is not served here):
 * only the process-details record and its builder, the members this project calls.
 */
package com.google.firebase.crashlytics.internal.model;

public abstract class CrashlyticsReport {
    public abstract static class Session {
        public abstract static class Event {
            public abstract static class Application {
                /** A process of the app: name, pid, importance, and whether it is the default process. */
                public static final class ProcessDetails {
                    private final String processName;
                    private final int pid;
                    private final boolean defaultProcess;

                    private ProcessDetails(String processName, int pid, boolean defaultProcess) {
                        this.processName = processName;
                        this.pid = pid;
                        this.defaultProcess = defaultProcess;
                    }

                    public static Builder builder() {
                        return new Builder();
                    }

                    public String getProcessName() { return processName; }

                    public int getPid() { return pid; }

                    public boolean isDefaultProcess() { return defaultProcess; }

                    public static final class Builder {
                        private String processName;
                        private Integer pid;
                        private Integer importance;
                        private Boolean defaultProcess;

                        public Builder setProcessName(String processName) {
                            if (processName == null) throw new NullPointerException("Null processName");
                            this.processName = processName;
                            return this;
                        }

                        public Builder setPid(int pid) { this.pid = pid; return this; }

                        public Builder setImportance(int importance) { this.importance = importance; return this; }

                        public Builder setDefaultProcess(boolean defaultProcess) { this.defaultProcess = defaultProcess; return this; }

                        public ProcessDetails build() {
                            if (processName == null || pid == null || importance == null || defaultProcess == null) {
                                throw new IllegalStateException("Missing required properties");
                            }
                            // Importance must be set but is dropped: this stub's ProcessDetails
                            // has no getImportance, unlike the Crashlytics record, which returns
                            // it.
                            return new ProcessDetails(processName, pid, defaultProcess);
                        }
                    }
                }
            }
        }
    }
}

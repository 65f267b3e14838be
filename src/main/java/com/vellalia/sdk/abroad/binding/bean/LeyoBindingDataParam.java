/*
 * Base class for binding request parameters. It is built through a self-typed Builder, so subclass
 * builders can chain setUid and setUserId and still get their own type back. Both ids default to
 * "" when they are not set.
 */
package com.vellalia.sdk.abroad.binding.bean;

/**
 * Base of the binding request parameters: the user they are for.
 */
public abstract class LeyoBindingDataParam {
    public String uid;
    public String userId;

    LeyoBindingDataParam(Builder<?> builder) {
        this.uid = builder.uid;
        this.userId = builder.userId;
    }

    /**
     * T is the concrete builder, and the unchecked casts hold as long as each subclass passes
     * itself as T.
     */
    public abstract static class Builder<T extends Builder<T>> {
        private String uid = "";
        private String userId = "";

        public abstract LeyoBindingDataParam build();

        @SuppressWarnings("unchecked")
        public T setUid(String uid) {
            this.uid = uid;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setUserId(String userId) {
            this.userId = userId;
            return (T) this;
        }
    }
}

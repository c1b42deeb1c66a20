// Stand-in for Minecraft's Holder: a value, either registered under a key (reference) or direct.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    Kind m_203376_();

    boolean m_203633_();

    static <T> Holder<T> m_205709_(final T value) {
        return new Direct<>(value);
    }

    enum Kind {
        REFERENCE,
        DIRECT
    }

    record Direct<T>(T m_203334_) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.empty();
        }

        @Override
        public Kind m_203376_() {
            return Kind.DIRECT;
        }

        @Override
        public boolean m_203633_() {
            return true;
        }
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(final ResourceKey<T> key, final T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return this.key;
        }

        /**
         * An unbound reference gives null here, unlike Minecraft, whose Holder.Reference throws
         * IllegalStateException when its value is read before binding.
         */
        @Override
        public T m_203334_() {
            return this.value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(this.key);
        }

        @Override
        public Kind m_203376_() {
            return Kind.REFERENCE;
        }

        @Override
        public boolean m_203633_() {
            return this.value != null;
        }

        @Override
        public String toString() {
            return "Reference{" + this.key.m_135782_() + "}";
        }
    }
}

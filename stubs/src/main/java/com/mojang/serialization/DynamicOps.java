// Stand-in for DataFixerUpper's DynamicOps: here every format is JSON (gson).
package com.mojang.serialization;

public interface DynamicOps<T> {
}

// Stand-in for DataFixerUpper's type; the mod only passes null.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}

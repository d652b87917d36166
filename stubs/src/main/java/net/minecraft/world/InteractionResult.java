// Stand-in for Minecraft's interaction result.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Lacks Minecraft's CONSUME_PARTIAL value.
     */
    SUCCESS, CONSUME, PASS, FAIL;
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}

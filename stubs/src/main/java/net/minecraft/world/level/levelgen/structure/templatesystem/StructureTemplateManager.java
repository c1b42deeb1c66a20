// Stand-in for Minecraft's StructureTemplateManager: loads structure templates; none are needed here.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}

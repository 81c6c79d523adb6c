package net.neoforged.fml;

/** Stand-in for FML's ModContainer: the loaded mod handed to its constructor (nothing of it is read here). */
public class ModContainer {
}

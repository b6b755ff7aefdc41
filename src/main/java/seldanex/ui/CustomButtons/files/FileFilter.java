/*
 * Predicate contract: accept returns true when the given untyped object passes.
 */
package seldanex.ui.CustomButtons.files;

public interface FileFilter
{

	public boolean accept(Object object);
}

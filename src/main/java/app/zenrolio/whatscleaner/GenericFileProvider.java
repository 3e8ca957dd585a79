package app.zenrolio.whatscleaner;

import androidx.core.content.FileProvider;

/**
 * Empty subclass; all behavior comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {
}

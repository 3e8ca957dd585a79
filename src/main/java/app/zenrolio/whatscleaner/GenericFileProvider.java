package app.zenrolio.whatscleaner;

import c.i.e.b_2;

/**
 * Empty subclass; all behavior comes from b_2.
 */
public class GenericFileProvider extends b_2 {
}

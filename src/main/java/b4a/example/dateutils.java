package b4a.example;

/** The dateutils library module; starter declares a field of it and calls nothing on it. */
public class dateutils {
}

package com.sydato.chameleon;

import java.util.HashMap;

/**
 * Maps color keys to color values
 */
public class Theme<COLOR_KEY> extends HashMap<COLOR_KEY, Integer> {
}

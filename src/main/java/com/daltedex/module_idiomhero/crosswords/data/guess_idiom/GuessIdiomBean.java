package com.daltedex.module_idiomhero.crosswords.data.guess_idiom;

import java.util.List;

/**
 * The rounds of the guess game, as read from assets guess.json and from the server's look/title.
 */
public class GuessIdiomBean {

    public List<LevelData> data;

    public static class LevelData {
        /**
         * The four-character idiom to guess.
         */
        public String idiom;
        /**
         * The picture's address, loaded by Glide.
         */
        public String pic;
        /**
         * The letters offered in the answer grid: the idiom's four and some others.
         */
        public List<String> pool;

        public String getIdiom() {
            return idiom;
        }

        public String getPic() {
            return pic;
        }

        public List<String> getPool() {
            return pool;
        }
    }
}

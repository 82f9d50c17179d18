package com.daltedex.module_idiomhero.crosswords.data;

import java.util.List;

/**
 * One crossword level as the level file holds it: {"data":{"conf":{...}}}. word, posx and posy
 * run in parallel (posy counts from the bottom of the map); answer holds the indexes of the words
 * the player has to place; idiom lists the level's idioms.
 */
public class LevelDataBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Conf conf;

        public Conf getConf() {
            return conf;
        }
    }

    public static class Conf {
        private int id;
        private List<String> idiom;
        private List<String> word;
        private List<Integer> posx;
        private List<Integer> posy;
        private List<Integer> answer;

        public int getId() {
            return id;
        }

        public List<String> getIdiom() {
            return idiom;
        }

        public List<String> getWord() {
            return word;
        }

        public List<Integer> getPosx() {
            return posx;
        }

        public List<Integer> getPosy() {
            return posy;
        }

        public List<Integer> getAnswer() {
            return answer;
        }
    }
}

/*
 * Nested Gson target: error_code at the top and, under result, a list of faces with their quality,
 * a liveness score and a thresholds object. Only these keys are read; Gson skips all others, and a
 * missing number reads as 0 or 0.0.
 */
package com.velbera.qngj.mode.net.bean;

import java.util.List;

/**
 * Face quality and liveness answer of faceverify; result is null on error.
 */
public class FaceCheckResult {
    private int error_code;
    /**
     * Null whenever the key is absent or null, so it must be checked before any nested getter.
     */
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * May be null or empty. Each entry carries only its quality object.
         */
        private List<FaceListBean> face_list;
        /**
         * Parsed as a double, so a fractional score such as 0.97 is kept as sent.
         */
        private double face_liveness;
        private ThresholdsBean thresholds;

        public List<FaceListBean> getFace_list() {
            return face_list;
        }

        public void setFace_list(List<FaceListBean> face_list) {
            this.face_list = face_list;
        }

        public double getFace_liveness() {
            return face_liveness;
        }

        public void setFace_liveness(double face_liveness) {
            this.face_liveness = face_liveness;
        }

        public ThresholdsBean getThresholds() {
            return thresholds;
        }

        public void setThresholds(ThresholdsBean thresholds) {
            this.thresholds = thresholds;
        }

        public static class FaceListBean {
            private QualityBean quality;

            public QualityBean getQuality() {
                return quality;
            }

            public void setQuality(QualityBean quality) {
                this.quality = quality;
            }

            public static class QualityBean {
                /**
                 * Declared int, so a fractional value in the JSON fails the parse, while a whole
                 * number reads as sent.
                 */
                private int completeness;

                public int getCompleteness() {
                    return completeness;
                }

                public void setCompleteness(int completeness) {
                    this.completeness = completeness;
                }
            }
        }

        public static class ThresholdsBean {
            /**
             * The field name must match the JSON key exactly, digits and underscore included, for
             * Gson to fill it. Otherwise it stays 0.0.
             */
            private double frr_1e3;

            public double getFrr_1e3() {
                return frr_1e3;
            }

            public void setFrr_1e3(double frr_1e3) {
                this.frr_1e3 = frr_1e3;
            }
        }
    }
}

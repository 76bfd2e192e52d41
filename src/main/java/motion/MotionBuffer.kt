package motion

/* Keep only the tail if too large */
fun MutableList<Pair<Long, List<Double>>>.trimToWindow(): MutableList<Pair<Long, List<Double>>> =
        if (this.size > 2000) ArrayList(this.subList(2000, this.size))
        else mutableListOf()

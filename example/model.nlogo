globals [ population grow? label ]

to setup
  set population 10
  set grow? true
  set label "sheep"
  reset-ticks
end

to go
  tick
end
